/*
 * Holds one upload record: its type, its byte payload, whether the payload is encrypted, and its
 * priority.
 */
package com.renvozo.library.client.internal.data;

/** Uploaded data. */
public class Payload {
    public static class Record {
        /**
         * The type code is kept as given.
         */
        private final int type;
        private final byte[] payload;
        private final boolean encrypted;
        /**
         * The priority is kept as given and only read back by getPriority.
         */
        private final int priority;

        public Record(int type, byte[] payload, boolean encrypted, int priority) {
            this.type = type;
            // The array is kept by reference, so later changes to it show through getPayload.
            this.payload = payload;
            this.encrypted = encrypted;
            this.priority = priority;
        }

        public int getType() {
            return type;
        }

        public byte[] getPayload() {
            return payload;
        }

        public boolean isEncrypted() {
            return encrypted;
        }

        public int getPriority() {
            return priority;
        }
    }
}
