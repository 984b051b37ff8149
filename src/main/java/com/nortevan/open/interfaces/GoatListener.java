/*
 * Callbacks the SDK invokes on the game; three of them pass the current GoatUser, while exitGame
 * and logout pass nothing.
 */
package com.nortevan.open.interfaces;

import com.nortevan.bean.GoatUser;

/**
 * The game's global listener.
 */
public interface GoatListener {
    void updateUserInfo(GoatUser goatUser);

    void exitGame();

    void logout();

    void changeAccountEvent(GoatUser goatUser);

    void loginEvent(GoatUser goatUser);
}
