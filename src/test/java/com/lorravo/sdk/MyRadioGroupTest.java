/*
 * Checks MyRadioGroup's single-visible rule with plain Robolectric views and no SDK setup. Three
 * beans are added with their flags false, and index 2 is made visible. Iterating the group must
 * then show only that bean VISIBLE and flagged visible, with the others INVISIBLE. getVisibleBean
 * must return a bean flagged visible.
 */
package com.lorravo.sdk;

import android.view.View;

import com.lorravo.sdk.myview.MyRadioBean;
import com.lorravo.sdk.myview.MyRadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyRadioGroupTest {

    @Test
    public void onlyTheChosenViewIsVisible() {
        MyRadioGroup group = new MyRadioGroup();
        for (int i = 0; i < 3; i++) {
            group.add(new MyRadioBean(i, new View(RuntimeEnvironment.getApplication()), false));
        }
        group.setVisibleView(2);
        for (MyRadioBean bean : group) {
            assertEquals(bean.getIndex() == 2 ? View.VISIBLE : View.INVISIBLE, bean.getView().getVisibility());
            assertEquals(bean.getIndex() == 2, bean.getIsVisible());
        }
        assertTrue(group.getVisibleBean().getIsVisible());
    }
}
