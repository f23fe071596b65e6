/*
 * Empty Serializable base class for entity types; it declares only its serial version number.
 */
package net.ralrivel.project.megrezlib.entity;

import java.io.Serializable;

/**
 * 服务端返回数据实体的基类
 */
public class CommonEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
