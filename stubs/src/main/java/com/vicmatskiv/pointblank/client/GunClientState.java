/*
 * Stand-in for Point Blank's client-side gun state, one per gun id, created when the client
 * starts tracking that gun.
 */
package com.vicmatskiv.pointblank.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GunClientState {
    private static final Map<UUID, GunClientState> STATES = new HashMap<>();

    private boolean aiming;

    public GunClientState(UUID id) {
        STATES.put(id, this);
    }

    public static GunClientState getState(UUID id) {
        return STATES.get(id);
    }

    public boolean isAiming() {
        return aiming;
    }

    public void setAiming(boolean aiming) {
        this.aiming = aiming;
    }
}
