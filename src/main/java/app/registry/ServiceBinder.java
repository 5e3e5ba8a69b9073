/*
 * Sets a constant id of zero and, when the class is first initialised, registers one shared
 * encoder instance with a JSON encoder builder for both this abstract type and its implementation
 * class.
 */
package app.registry;

public abstract class ServiceBinder {
    public static final int DEFAULT_ID;

    static {
        DEFAULT_ID = 0;
        // Register the shared encoder for both value types
        app.encoding.EncoderRegistry encoderRegistry = new app.encoding.json.JsonEncoderBuilder();
        Class<ServiceBinder> cls = ServiceBinder.class;
        ServiceBinderEncoder encoder = ServiceBinderEncoder.INSTANCE;
        encoderRegistry.register(cls, encoder);
        encoderRegistry.register(ServiceBinderImpl.class, encoder);
    }
}
