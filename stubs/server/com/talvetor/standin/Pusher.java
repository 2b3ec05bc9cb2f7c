package com.talvetor.standin;

/**
 * Stand-in plumbing: how the JSON API stand-in (ApiServer) hands a push to the IM stand-in. The
 * json is the push payload of the app's push server ({"module","date","context"}); the IM
 * stand-in delivers it to the user's connection.
 */
public interface Pusher {
    void push(String userId, String json);
}
