// Stand-in, not the real Firebase encoders: ObjectEncoder, with only the members the code calls.
package encoders;

import java.io.IOException;

import protobuf.ProtobufDataEncoderContext;

public interface ObjectEncoder {
    void encode(Object value, ProtobufDataEncoderContext context) throws IOException;
}
