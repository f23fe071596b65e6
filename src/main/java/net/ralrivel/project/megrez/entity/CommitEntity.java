package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 提交类请求的返回数据，不读取任何字段。
 */
public class CommitEntity extends CommonEntity {
}
