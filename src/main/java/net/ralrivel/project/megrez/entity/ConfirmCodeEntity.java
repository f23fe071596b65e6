package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 获取验证码请求的返回数据，不读取任何字段。
 */
public class ConfirmCodeEntity extends CommonEntity {
}
