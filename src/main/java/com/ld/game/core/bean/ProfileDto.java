/*
 * Bundles an LDUser record and a GameInfoDto in one object.
 */
package com.ld.game.core.bean;

import com.ld.game.core.LDUser;

public class ProfileDto {
    public LDUser userInfo;
    public GameInfoDto gameInfo;
}
