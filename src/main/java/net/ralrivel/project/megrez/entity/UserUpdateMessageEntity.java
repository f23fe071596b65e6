package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 修改用户信息（重置密码）请求的返回数据，不读取任何字段。
 */
public class UserUpdateMessageEntity extends CommonEntity {
}
