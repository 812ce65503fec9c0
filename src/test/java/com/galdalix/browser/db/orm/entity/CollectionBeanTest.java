package com.galdalix.browser.db.orm.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionBeanTest {

    @Test
    public void bookmarksAreStoredListedByUrlAndRemoved() {
        CollectionBean.addOrUpdate(new CollectionBean("A", "https://a.example/"));
        CollectionBean.addOrUpdate(new CollectionBean("B", "https://b.example/"));

        assertTrue(CollectionBean.existWithUrl("https://a.example/"));
        List<CollectionBean> all = CollectionBean.getCollectBeans();
        assertEquals(2, all.size());
        assertEquals("B", all.get(0).getTitle());
        assertEquals("https://a.example/", all.get(1).getCollectUrl());

        CollectionBean.delete("https://a.example/");
        assertFalse(CollectionBean.existWithUrl("https://a.example/"));
        assertEquals(1, CollectionBean.getCollectBeans().size());
    }
}
