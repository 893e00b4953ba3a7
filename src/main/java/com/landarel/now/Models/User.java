package com.landarel.now.Models;

import java.util.ArrayList;

/**
 * The process-wide session holder. DaoUser fills the one shared instance from the login and sign-up
 * replies; the fragments copy its fields to and from the "user" preferences file.
 */
public class User extends Respuesta {
    private static User instance = new User();
    /**
     * "" means no session: callers test "".equals(getSession_id()) to choose the anonymous URL.
     */
    private String session_id = "";
    /**
     * 0 means no viewer; push registration is skipped for it.
     */
    private int viewer_id = 0;
    private String nickname;
    private String email;
    /**
     * The followed creators shown by FollowingFragment. Shared and mutable.
     */
    private ArrayList<Respuesta> seguidos = new ArrayList<Respuesta>();

    public static User getInstance() {
        return instance;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public int getViewer_id() {
        return viewer_id;
    }

    public void setViewer_id(int viewer_id) {
        this.viewer_id = viewer_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public ArrayList<Respuesta> getSeguidos() {
        return seguidos;
    }
}
