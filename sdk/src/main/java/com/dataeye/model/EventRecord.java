/*
 * Writes a record to bytes with DataOutputStream and reads it back through RecordReader in the
 * same order: eventId, time, param count, then each key and value in turn.
 */
package com.dataeye.model;

import com.dataeye.codec.Payload;
import com.dataeye.codec.RecordReader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics record: what happened (eventId), when, and its named values.
 */
public class EventRecord implements Payload {

    public String eventId;

    public long time;

    public Map<String, String> params = new LinkedHashMap<String, String>();

    public byte[] serialize() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // eventId and every key and value must be non-null, since writeUTF cannot write null.
            out.writeUTF(eventId);
            out.writeLong(time);
            out.writeInt(params.size());
            for (Map.Entry<String, String> e : params.entrySet()) {
                out.writeUTF(e.getKey());
                out.writeUTF(e.getValue());
            }
        } catch (IOException e) {
            // writeUTF throws UTFDataFormatException for a string over 65535 encoded bytes, and
            // that reaches the caller as IllegalStateException.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public void deserialize(RecordReader reader) throws IOException {
        eventId = reader.readString();
        time = reader.readLong();
        // The count read first bounds the loop, and entries are added to the existing map, so
        // reading into a record that already has params merges the two.
        for (int n = reader.readInt(); n > 0; n--) {
            params.put(reader.readString(), reader.readString());
        }
    }
}
