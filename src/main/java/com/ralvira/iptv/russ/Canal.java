package com.ralvira.iptv.russ;

/**
 * One channel of the channel list: its name, logo address and stream address.
 */
public class Canal {
    private String name;
    private String linkimg;
    private String link;

    public Canal(String name, String linkimg, String link) {
        this.name = name;
        this.linkimg = linkimg;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getLinkimg() {
        return linkimg;
    }

    public String getLink() {
        return link;
    }
}
