package com.lorvotra.eventmodel;

/**
 * EventBus message carrying a game to open once the user has logged in: its name, link and type.
 */
public class GameLinkEvent {

    public final String message;
    public final String gameName;
    public final String link;
    public final int gameType;

    public GameLinkEvent(String message, String gameName, String link, int gameType) {
        this.message = message;
        this.gameName = gameName;
        this.link = link;
        this.gameType = gameType;
    }
}
