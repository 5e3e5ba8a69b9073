package encoders;

import java.io.IOException;

import protobuf.ProtobufDataEncoderContext;

public interface ObjectEncoder {
    void encode(Object value, ProtobufDataEncoderContext context) throws IOException;
}
