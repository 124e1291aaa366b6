package com.taltevo.rest.user;

/**
 * Turns shake-to-open-door on (1) or off (0).
 */
public class UpdateShakeOpenDoorCommand {
    private Byte shakeOpenDoor;

    public void setShakeOpenDoor(Byte shakeOpenDoor) {
        this.shakeOpenDoor = shakeOpenDoor;
    }
}
