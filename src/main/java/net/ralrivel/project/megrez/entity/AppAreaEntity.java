package net.ralrivel.project.megrez.entity;

/**
 * 地区（省/市/区）列表项。
 */
public class AppAreaEntity {

    private String name;

    public String getName() {
        return name;
    }
}
