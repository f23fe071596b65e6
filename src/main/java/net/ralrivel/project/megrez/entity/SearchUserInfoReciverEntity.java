/*
 * Contact search response extending CommonEntity: the chat users found, plus the async code echoed
 * back so a caller can tell which request the result answers.
 */
package net.ralrivel.project.megrez.entity;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 搜索联系人的返回数据。
 */
public class SearchUserInfoReciverEntity extends CommonEntity {

    private String asynCode;//请求时传入的异步码，原样返回
    private List<User> userList;

    public String getAsynCode() {
        return asynCode;
    }

    public List<User> getUserList() {
        return userList;
    }
}
