package com.amazon.android.model.content;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of contents, which may hold other groups (the root holds the categories).
 */
public class ContentContainer {

    private final String mName;
    private final List<Content> mContents = new ArrayList<>();
    private final List<ContentContainer> mContainers = new ArrayList<>();

    public ContentContainer(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public List<Content> getContents() {
        return mContents;
    }

    public List<ContentContainer> getContentContainers() {
        return mContainers;
    }

    public ContentContainer findContentContainerByName(String name) {
        for (ContentContainer container : mContainers) {
            if (container.getName().equals(name)) {
                return container;
            }
        }
        return null;
    }

    /**
     * The first content with this game key, here or in a group below; null when there is none.
     */
    public Content findContentByGameKey(String gameKey) {
        for (Content content : mContents) {
            if (gameKey != null && gameKey.equals(content.getGameKey())) {
                return content;
            }
        }
        for (ContentContainer container : mContainers) {
            Content content = container.findContentByGameKey(gameKey);
            if (content != null) {
                return content;
            }
        }
        return null;
    }
}
