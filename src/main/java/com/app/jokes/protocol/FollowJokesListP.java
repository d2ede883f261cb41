/*
 * Response holder that adds one list, user_interact_messages of FollowJokesListB, to
 * BaseListProtocol. It stays null until set, and the getter returns that same reference.
 */
package com.app.jokes.protocol;

import com.app.jokes.protocol.model.FollowJokesListB;
import com.app.model.protocol.BaseListProtocol;

import java.util.List;

public class FollowJokesListP extends BaseListProtocol {
    public List<FollowJokesListB> getUser_interact_messages() {
        return user_interact_messages;
    }

    public void setUser_interact_messages(List<FollowJokesListB> user_interact_messages) {
        this.user_interact_messages = user_interact_messages;
    }

    private List<FollowJokesListB> user_interact_messages;
}
