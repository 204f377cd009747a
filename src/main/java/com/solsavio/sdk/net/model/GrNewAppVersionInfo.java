/*
 * Carries details of a newer app version as plain fields with getters and setters, none of which
 * check, convert or default the values they pass through.
 */
package com.solsavio.sdk.net.model;

/**
 * 新版本更新信息
 *
 */
public class GrNewAppVersionInfo {

    private String game_name;
    private String game_version;
    private String message;
    /**
     * As a primitive int, state reads 0 until setState is called; this class gives its values no
     * meaning.
     */
    private int state;
    private String url;

    public String getGame_name() {
        return game_name;
    }

    public String getGame_version() {
        return game_version;
    }

    public String getMessage() {
        return message;
    }

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setGame_version(String game_version) {
        this.game_version = game_version;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
