/*
 * Mutable bean for one input event, filled through setters and read through getters.
 * Single-pointer events use x, y and id. Multi-touch events add pointerIds and coordinates, with
 * exactly two coordinates per id in the same order. For example, pointerIds [3, 7] pair with
 * coordinates [x3, y3, x7, y7], a list of length 4. Key and wheel events use keyCode and
 * wheelDelta instead. Any field left unset keeps its Java default.
 */
package com.ellelin.mobile.utils.input;

import java.util.List;

/**
 * One touch, mouse or key event for native code. Fields not set stay 0 or null. The field order of
 * writeMotionEventData in AndroidUserInteractionApiProtocol is the wire format.
 */
public class MotionEventData {
    private MotionEventType motionEventType;
    private int x;
    private int y;
    // Flat x0, y0, x1, y1, ... in the order of pointerIds.
    private List<Integer> coordinates;
    // Action index of the pointer that x and y describe.
    private int id;
    private List<Integer> pointerIds;
    /**
     * force and keyChar have getters but no setters, so they always read as 0 and null.
     */
    private float force;
    private int keyCode;
    private String keyChar;
    private int wheelDelta;

    public MotionEventType getMotionEventType() {
        return motionEventType;
    }

    public void setMotionEventType(MotionEventType motionEventType) {
        this.motionEventType = motionEventType;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public List<Integer> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<Integer> coordinates) {
        // Stores the caller's list reference as given, so later changes the caller makes to that
        // list show through this event.
        this.coordinates = coordinates;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Integer> getPointerIds() {
        return pointerIds;
    }

    public void setPointerIds(List<Integer> pointerIds) {
        // Must keep half the length of coordinates, or the x/y pairs no longer match their ids.
        this.pointerIds = pointerIds;
    }

    public float getForce() {
        return force;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public String getKeyChar() {
        return keyChar;
    }

    public int getWheelDelta() {
        return wheelDelta;
    }

    public void setWheelDelta(int wheelDelta) {
        this.wheelDelta = wheelDelta;
    }
}
