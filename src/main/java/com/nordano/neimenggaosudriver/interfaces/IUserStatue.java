/*
 * Callback with one no-argument action, run when the user's login state changes.
 */
package com.nordano.neimenggaosudriver.interfaces;

/**
 * 用户状态（登录、退出）
 */
public interface IUserStatue {
    void doSomething();
}
