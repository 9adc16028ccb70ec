/*
 * Marker type that extends IPageAutoTracker without adding any members.
 */
package com.ld.game.ui.account;

import com.melvitor.track.auto.IPageAutoTracker;

public interface AccountPageTracker extends IPageAutoTracker {


}
