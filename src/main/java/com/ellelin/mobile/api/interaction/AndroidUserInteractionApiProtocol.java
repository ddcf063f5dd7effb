/*
 * Bridges native code to Java user-interaction implementations through integer handles. initialize
 * stores a supplier, link creates an implementation and returns its slot index, and the static
 * forwarding methods look up that slot to start or finish text input and to add or remove
 * listeners. Native callers pass a pair of long pointers, which are wrapped in listener objects;
 * when an implementation fires those listeners, they call native methods with the same pointers.
 * Motion events are serialized into a byte array, with a boolean null flag before each nullable
 * value, before they reach the native side. initialize must run before the first link.
 */
package com.ellelin.mobile.api.interaction;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;
import com.ellelin.mobile.utils.input.InputListener;
import com.ellelin.mobile.utils.input.MotionEventData;
import com.ellelin.mobile.utils.input.MotionEventListener;
import com.ellelin.mobile.utils.input.MotionEventType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The output protocol of user interaction controller
 */
public final class AndroidUserInteractionApiProtocol extends ObjectMapper {
    /**
     * Factory for a fresh implementation; link calls it once per handle it hands out.
     */
    @FunctionalInterface
    public interface Supplier {
        
        UserInteractionApiProtocol get();
    }

    /**
     * Set by initialize; link dereferences it, so calling link before initialize throws
     * NullPointerException.
     */
    private static Supplier implementationSupplier;
    /**
     * Slot table indexed by handle; unlinked slots hold null instead of being removed, so the
     * indexes of other live handles never shift.
     */
    private static List<UserInteractionApiProtocol> implementations = Collections.synchronizedList(new ArrayList<>());

    public static void initialize(Supplier implementationSupplier) {
        AndroidUserInteractionApiProtocol.implementationSupplier = implementationSupplier;
    }

    /**
     * Reuses the lowest freed slot before growing the list. For example, with slots [A, null, C]
     * the new implementation goes to index 1 and 1 is returned; with no null slot and size 3 it is
     * appended and 3 is returned. Synchronized so two concurrent links cannot pick the same free
     * slot.
     */
    public static synchronized int link() {
        int handle = implementations.indexOf(null);
        if (handle < 0) {
            handle = implementations.size();
            implementations.add(implementationSupplier.get());
        } else {
            implementations.set(handle, implementationSupplier.get());
        }
        return handle;
    }

    /**
     * Frees the slot by nulling it, so a later link can hand out the same number again; the list
     * never shrinks.
     */
    public static void unlink(final int handle) {
        if (handle < 0 || handle >= implementations.size())
            throw new RuntimeException("Invalid handle: " + handle);
        implementations.set(handle, null);
    }

    /**
     * Returns null for a handle that has been unlinked but not yet reused.
     */
    public static UserInteractionApiProtocol getImplementation(final int handle) {
        if (handle < 0 || handle >= implementations.size())
            throw new RuntimeException("Invalid handle: " + handle);
        return implementations.get(handle);
    }

    /**
     * Shows the text interaction dialog
     *
     * @param isMultiline shows if the text can be multiline
     */
    public static void startTextInput(final int id, final String text, final boolean isMultiline) {
        // id must name a linked handle: an index beyond the list throws IndexOutOfBoundsException,
        // and an unlinked slot holds null, so the call throws NullPointerException. The same holds
        // for every forwarding method below.
        implementations.get(id).startTextInput(text, isMultiline);
    }

    /**
     * Hides the native text interaction dialog
     */
    public static void finishTextInput(final int id) {
        implementations.get(id).finishTextInput();
    }

    /**
     * Listen to events from the native text interaction plugin
     */
    public static void addTextInputListener(final int id, final long pointer, final long ctxPointer) {
        // A new wrapper is built on each call; equality by pointer pair is what lets the matching
        // remove call find it later.
        NativeInputListener listener = new NativeInputListener(pointer, ctxPointer);
        implementations.get(id).addTextInputListener(listener);
    }

    /**
     * Removes the listener from the native text interaction plugin's listeners
     */
    public static void removeTextInputListener(final int id, final long pointer, final long ctxPointer) {
        // This fresh wrapper equals the one passed to addTextInputListener when both pointers
        // match, so an implementation that compares listeners with equals removes the earlier one.
        NativeInputListener listener = new NativeInputListener(pointer, ctxPointer);
        implementations.get(id).removeTextInputListener(listener);
    }

    public static void addMotionEventListener(final int id, final long pointer, final long ctxPointer) {
        NativeMotionEventListener listener = new NativeMotionEventListener(pointer, ctxPointer);
        implementations.get(id).addMotionEventListener(listener);
    }

    public static void removeMotionEventListener(final int id, final long pointer, final long ctxPointer) {
        NativeMotionEventListener listener = new NativeMotionEventListener(pointer, ctxPointer);
        implementations.get(id).removeMotionEventListener(listener);
    }

    /**
     * Carries a native callback pointer and its context pointer, and replays each text event into
     * the native methods with that pair.
     */
    private static class NativeInputListener implements InputListener {
        private final long pointer;
        private final long ctxPointer;

        NativeInputListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            // Both pointers must match; a motion-event wrapper never compares equal because it is
            // a different class.
            if(obj instanceof NativeInputListener) {
                NativeInputListener other = (NativeInputListener)obj;
                return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.valueOf(this.pointer).hashCode() ^ Long.valueOf(this.ctxPointer).hashCode();
        }

        /**
         * The text is captured by the Runnable and passed on unchanged; the native call happens
         * wherever RenderingThreadRunner executes it.
         */
        public void onTextChanged(final String text) {
            RenderingThreadRunner runner = new RenderingThreadRunner();
            runner.run(new Runnable(){
                @Override
                public void run() {
                    AndroidUserInteractionApiProtocol.InputListener_onTextChanged(pointer, ctxPointer, text);
                }
            });
        }

        public void onFinished(final String text) {
            RenderingThreadRunner runner = new RenderingThreadRunner();
            runner.run(new Runnable(){
                @Override
                public void run() {
                    AndroidUserInteractionApiProtocol.InputListener_onFinished(pointer, ctxPointer, text);
                }
            });
        }

    }

    /**
     * Implemented natively; they receive the wrapper's pointer pair so the native side can locate
     * its callback.
     */
    public static native void InputListener_onTextChanged(final long pointer, final long ctxPointer, String text);
    public static native void InputListener_onFinished(final long pointer, final long ctxPointer, String text);

    /**
     * The same pointer-pair wrapper as the text listener, used for motion events.
     */
    private static class NativeMotionEventListener implements MotionEventListener {
        private final long pointer;
        private final long ctxPointer;

        NativeMotionEventListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj instanceof NativeMotionEventListener) {
                NativeMotionEventListener other = (NativeMotionEventListener)obj;
                return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.valueOf(this.pointer).hashCode() ^ Long.valueOf(this.ctxPointer).hashCode();
        }

        public void onMotionEvent(final MotionEventData eventData) {
            // The event is serialized here, on the calling thread, before the Runnable is handed
            // over, so the bytes reflect the event as it was when the listener fired.
            final byte[] l_eventData = convert_MotionEventData_To_ByteArray(eventData);
            RenderingThreadRunner runner = new RenderingThreadRunner();
            runner.run(new Runnable(){
                @Override
                public void run() {
                    AndroidUserInteractionApiProtocol.MotionEventListener_onMotionEvent(pointer, ctxPointer, l_eventData);
                }
            });
        }

    }

    public static native void MotionEventListener_onMotionEvent(final long pointer, final long ctxPointer, byte[] eventData);

    /**
     * Produces the bytes passed to MotionEventListener_onMotionEvent; a null event yields only the
     * single true flag.
     */
    private static byte[] convert_MotionEventData_To_ByteArray(MotionEventData value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeMotionEventData(value, stream);
        return stream.getByteArray();
    }

    /**
     * The write order defines the byte layout: null flag, type, x, y, coordinates, id, pointer
     * ids, force, key code, key char, wheel delta. Adding, removing or reordering a write shifts
     * every value after it.
     */
    private static void writeMotionEventData(MotionEventData value, MemoryOutputStream stream) {
        if(value == null) {
            // true marks null, and nothing follows the flag in that case.
            stream.writeBoolean(true);
            return;
        }
        stream.writeBoolean(false);
        // motionEventType
        MotionEventType motionEventType = value.getMotionEventType();
        writeMotionEventType(motionEventType, stream);
        // x
        int x = value.getX();
        stream.writeInt(x);
        // y
        int y = value.getY();
        stream.writeInt(y);
        // coordinates
        java.util.List<Integer> coordinates = value.getCoordinates();
        writeListOfIntegers(coordinates, stream);
        // id
        int id = value.getId();
        stream.writeInt(id);
        // pointerIds
        java.util.List<Integer> pointerIds = value.getPointerIds();
        writeListOfIntegers(pointerIds, stream);
        // force
        float force = value.getForce();
        stream.writeFloat(force);
        // keyCode
        int keyCode = value.getKeyCode();
        stream.writeInt(keyCode);
        // keyChar
        String keyChar = value.getKeyChar();
        writeString(keyChar, stream);
        // wheelDelta
        int wheelDelta = value.getWheelDelta();
        stream.writeInt(wheelDelta);
    }

    /**
     * Written as the constant's ordinal, so reordering MotionEventType's constants changes the
     * number produced for the same event type.
     */
    private static void writeMotionEventType(MotionEventType value, MemoryOutputStream stream) {
        if(value == null) {
            stream.writeBoolean(true);
            return;
        }
        stream.writeBoolean(false);
        stream.writeInt(value.ordinal());
    }

    /**
     * Layout is a null flag, the element count, then each element with its own null flag. For
     * example, [5, null] becomes false, 2, false, 5, true.
     */
    private static void writeListOfIntegers(java.util.List<Integer> items, MemoryOutputStream stream) {
        if(items == null) {
            stream.writeBoolean(true);
            return;
        }
        stream.writeBoolean(false);
        int length = items.size();
        stream.writeInt(length);
        for(int i = 0; i < length; ++i) {
            Integer value = items.get(i);
            writeInteger(value, stream);
        }
    }

    private static void writeInteger(Integer value, MemoryOutputStream stream) {
        if(value == null) {
            stream.writeBoolean(true);
            return;
        }
        stream.writeBoolean(false);
        // Unboxes the Integer; the null case has already returned above.
        stream.writeInt(value);
    }

}
