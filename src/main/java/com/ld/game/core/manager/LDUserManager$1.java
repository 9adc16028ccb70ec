package com.ld.game.core.manager;

import com.ld.game.core.LDUser;
import com.ld.game.login.track.LoginQueryTrack;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;

/**
 * Completion for silent login: the model result goes only to the track's trackLoginEnd.
 */
public final class LDUserManager$1 implements LDQueryCallback<LDUser> {
    final  LDUserManager manager;
    final  LoginQueryTrack loginTrack;
    LDUserManager$1(final LDUserManager manager, final LoginQueryTrack loginTrack) {
        this.manager = manager;
        this.loginTrack = loginTrack;
    }
    public final void done(LDUser user, LDException error) {
        this.loginTrack.trackLoginEnd(user, error);
    }
}
