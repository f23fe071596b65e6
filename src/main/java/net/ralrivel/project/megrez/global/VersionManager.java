package net.ralrivel.project.megrez.global;

/**
 * 版本控制
 *
 */
public class VersionManager {
}
