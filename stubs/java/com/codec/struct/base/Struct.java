// Stand-in for the request codec's struct base (outside code that no registry serves): a small
// working replacement, written from its callers. A struct writes each field under a tag and reads
// it back by tag; a field that is missing reads as its default. Values are ints, longs, strings,
// byte arrays, lists and nested structs, each written with a one-byte type mark.
package com.codec.struct.base;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Struct {
    private static final int END = 255;

    public abstract void writeTo(Output out);

    public abstract void readFrom(Input in);

    /** Sets every field back to its default, as a struct read from no data. */
    public void preload() {
        readFrom(new Input(new HashMap<Integer, Object>()));
    }

    @Override
    public String toString() {
        Output out = new Output("UTF-8");
        writeTo(out);
        return getClass().getSimpleName() + out.fields;
    }

    /** Collects the tagged fields of one struct and writes them out. */
    public static class Output {
        final Charset charset;
        final Map<Integer, Object> fields = new java.util.LinkedHashMap<>();

        public Output(String encoding) {
            charset = Charset.forName(encoding);
        }

        public void write(int tag, Object value) {
            fields.put(tag, value);
        }

        public byte[] toBytes() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                writeFields(new DataOutputStream(bytes));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }

        private void writeFields(DataOutputStream out) throws IOException {
            for (Map.Entry<Integer, Object> field : fields.entrySet()) {
                out.writeByte(field.getKey());
                writeValue(out, field.getValue());
            }
            out.writeByte(END);
        }

        private void writeValue(DataOutputStream out, Object value) throws IOException {
            if (value instanceof Integer) {
                out.writeByte('I');
                out.writeInt((Integer) value);
            } else if (value instanceof Long) {
                out.writeByte('L');
                out.writeLong((Long) value);
            } else if (value instanceof String || value instanceof byte[]) {
                byte[] data = value instanceof String ? ((String) value).getBytes(charset) : (byte[]) value;
                out.writeByte(value instanceof String ? 'S' : 'B');
                out.writeInt(data.length);
                out.write(data);
            } else if (value instanceof List) {
                out.writeByte('A');
                out.writeInt(((List<?>) value).size());
                for (Object item : (List<?>) value) {
                    writeValue(out, item);
                }
            } else if (value instanceof Struct) {
                out.writeByte('T');
                Output nested = new Output(charset.name());
                ((Struct) value).writeTo(nested);
                nested.writeFields(out);
            } else {
                out.writeByte('N');
            }
        }
    }

    /** The tagged fields of one struct as read; nested structs stay as field maps. */
    public static class Input {
        private final Map<Integer, Object> fields;

        public Input(Map<Integer, Object> fields) {
            this.fields = fields;
        }

        public static Input parse(byte[] data, String encoding) {
            try {
                return new Input(readFields(new DataInputStream(new java.io.ByteArrayInputStream(data)), Charset.forName(encoding)));
            } catch (IOException e) {
                throw new IllegalArgumentException("bad struct data", e);
            }
        }

        private static Map<Integer, Object> readFields(DataInputStream in, Charset charset) throws IOException {
            Map<Integer, Object> fields = new HashMap<>();
            for (int tag = in.readUnsignedByte(); tag != END; tag = in.readUnsignedByte()) {
                fields.put(tag, readValue(in, charset));
            }
            return fields;
        }

        private static Object readValue(DataInputStream in, Charset charset) throws IOException {
            int type = in.readUnsignedByte();
            switch (type) {
            case 'I':
                return in.readInt();
            case 'L':
                return in.readLong();
            case 'S':
            case 'B':
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                return type == 'S' ? new String(data, charset) : data;
            case 'A':
                int size = in.readInt();
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    list.add(readValue(in, charset));
                }
                return list;
            case 'T':
                return readFields(in, charset);
            case 'N':
                return null;
            default:
                throw new IOException("unknown type " + type);
            }
        }

        public Object value(int tag) {
            return fields.get(tag);
        }

        public int readInt(int tag, int defaultValue) {
            Object value = fields.get(tag);
            return value instanceof Number ? ((Number) value).intValue() : defaultValue;
        }

        public long readLong(int tag, long defaultValue) {
            Object value = fields.get(tag);
            return value instanceof Number ? ((Number) value).longValue() : defaultValue;
        }

        public String readString(int tag, String defaultValue) {
            Object value = fields.get(tag);
            return value instanceof String ? (String) value : defaultValue;
        }

        public byte[] readBytes(int tag) {
            Object value = fields.get(tag);
            return value instanceof byte[] ? (byte[]) value : null;
        }

        /** Reads a nested struct into the given one; null when the field is missing. */
        public <T extends Struct> T readStruct(int tag, T struct) {
            return into(fields.get(tag), struct);
        }

        /** Reads a list; struct items become new instances of the prototype's class (none: left as read). */
        public <T> ArrayList<T> readList(int tag, Struct prototype) {
            ArrayList<T> list = new ArrayList<>();
            Object value = fields.get(tag);
            if (value instanceof List) {
                for (Object item : (List<?>) value) {
                    list.add((T) (item instanceof Map && prototype != null ? into(item, newInstance(prototype)) : item));
                }
            }
            return list;
        }

        @SuppressWarnings("unchecked")
        public static <T extends Struct> T into(Object value, T struct) {
            if (!(value instanceof Map)) {
                return null;
            }
            struct.readFrom(new Input((Map<Integer, Object>) value));
            return struct;
        }

        private static Struct newInstance(Struct prototype) {
            try {
                return prototype.getClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
