/*
 * Plain data holder for a group's id, name, description and links.
 */
package com.galdalix.browser.view.hmpage.my.homelinkview;

import java.util.List;

/**
 * A named group of home links.
 */
public class LinkGroupInfo {
    public int groupId;
    public String groupName;
    public String groupDesc;
    public List<LinkItemInfo> groupData;
}
