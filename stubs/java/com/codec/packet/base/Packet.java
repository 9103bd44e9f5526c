// Stand-in for the request codec's packet (outside code that no registry serves): a small working
// replacement, written from its callers. A packet carries a request id, a service and a function
// name and named values (structs among them), encoded with Struct's tagged format.
package com.codec.packet.base;

import com.codec.struct.base.Struct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Packet {
    private String encoding = "UTF-8";
    private int requestId;
    private String serviceName = "";
    private String functionName = "";
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }

    public byte[] encode() {
        Struct.Output out = new Struct.Output(encoding);
        out.write(0, requestId);
        out.write(1, serviceName);
        out.write(2, functionName);
        List<Object> named = new ArrayList<>();
        for (Map.Entry<String, Object> value : values.entrySet()) {
            named.add(value.getKey());
            named.add(value.getValue());
        }
        out.write(3, named);
        return out.toBytes();
    }

    /** Reads a packet; its values stay undecoded until get names their type. */
    public void decode(byte[] data) {
        Struct.Input in = Struct.Input.parse(data, encoding);
        requestId = in.readInt(0, 0);
        serviceName = in.readString(1, "");
        functionName = in.readString(2, "");
        values.clear();
        List<Object> named = in.readList(3, null);
        for (int i = 0; i + 1 < named.size(); i += 2) {
            values.put((String) named.get(i), named.get(i + 1));
        }
    }

    /** The named value; a struct value is read into the given struct, which is returned. */
    public Object get(String name, Object template) {
        Object value = values.get(name);
        if (template instanceof Struct) {
            return value instanceof Struct ? value : Struct.Input.into(value, (Struct) template);
        }
        return value;
    }
}
