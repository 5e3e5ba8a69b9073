/*
 * Runs a timed particle emitter drawn with OpenGL ES, spawning sprites from a shared property map,
 * moving and fading them each frame, and retiring them when their lifetime ends. initialise must
 * run first, because it reads the configuration and creates the list of live objects that update,
 * draw, recreateAssets and shutdown all walk. Each update spawns new objects through emitSprite
 * until the average rate reaches its target or a cap is hit, advances survivors through
 * updateSprite, and releases expired ones. Once its own duration has passed and no objects remain,
 * the emitter removes itself from the Scenegraph singleton.
 */
package com.velteno.liboffers.gui.ui.scenenodes.emitternode.opengl;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.FloatMath;

import com.velteno.liboffers.gui.renderer.Sprite;
import com.velteno.liboffers.gui.renderer.opengl.SpriteOpenGLImpl;
import com.velteno.liboffers.gui.ui.scenegraph.SceneNode;
import com.velteno.liboffers.gui.ui.scenegraph.Scenegraph;
import com.velteno.liboffers.gui.ui.scenenodes.emitternode.EmitterNode;
import com.velteno.liboffers.gui.ui.scenenodes.emitternode.EmitterNode.EmitterType;
import com.velteno.liboffers.utils.OffersLog;

import java.util.ArrayList;
import java.util.HashMap;

public class EmitterNodeOpenGLImpl implements SceneNode, EmitterNode {

    private static final String LOG_TAG = "OffersEmitterNode";

    /**
     * Per-object state for one emitted sprite; updateSprite changes its position, scale, rotation
     * and alpha, and updateMatrix turns them into the sprite's model matrix.
     */
    class EmittedObjectWrapper {

        final EmitterNodeOpenGLImpl emitter;
        /**
         * Age in seconds, advanced by update; the object is retired once this reaches duration.
         */
        float time;

        /**
         * rotateZ is added to rotation.x in radians per second, scaleFactor drives scale growth,
         * speed is distance per second along direction, and alphaMultiplier eases toward
         * targetAlphaMultiplier late in life.
         */
        float alphaMultiplier, targetAlphaMultiplier, duration, rotateZ, scaleFactor, speed;
        PointF position, rotation, scale, direction;
        Sprite object;

        public EmittedObjectWrapper(EmitterNodeOpenGLImpl em) {
            emitter = em;
            position = new PointF(0f, 0f);
            rotation = new PointF(0f, 0f);
            scale = new PointF(0f, 0f);
            direction = new PointF(0f, 0f);
        }

        public void recreateAssets() {
            if (object != null)
                object.recreate();
        }

        public PointF direction() {
            return direction;
        }

        /**
         * Normalises the vector to unit length, so (3, 4) becomes (0.6, 0.8); a zero vector fails
         * the check and keeps the previous direction.
         */
        public void setDirection(PointF vector) {
            float x = vector.x, y = vector.y;

            float squareLength = x * x + y * y;
            if (squareLength > 0.0f) {

                float length = FloatMath.sqrt(squareLength);
                x /= length;
                y /= length;

                direction = new PointF(x, y);
            }

        }

        /**
         * Builds the model matrix from identity each call, so position, scale and rotation are
         * absolute values rather than increments.
         */
        void updateMatrix() {
            float matrix[] = new float[4 * 4];
            Matrix.setIdentityM(matrix, 0);

            Matrix.translateM(matrix, 0, position.x, position.y, 0.0f);
            Matrix.scaleM(matrix, 0, scale.x, scale.y, 1.0f);
            // rotation.x holds radians, while Matrix.rotateM takes degrees; the rotation is about
            // the Z axis.
            Matrix.rotateM(matrix, 0, (float) Math.toDegrees(rotation.x), 0f, 0f, 1f);

            object.setMatrix(matrix);
        }

    }

    private PointF position;
    private PointF rotation;
    private PointF scale;
    private HashMap<String, Object> objectProperties;

    private float duration;

    /**
     * Live emitted objects, created in initialise; update adds and removes entries, and draw
     * renders them in list order.
     */
    private ArrayList<EmittedObjectWrapper> emittedObjects;

    private float diameter;

    private float time;

    /**
     * Target average emission rate over the emitter's whole running time, not a per-frame count.
     */
    private float numberOfObjectsToEmitPerSecond;
    /**
     * Counts every object ever emitted, including retired ones, so the
     * maximumNumberOfObjectsToEmit cap is a lifetime total.
     */
    private int totalNumberOfObjectsEmitted;
    private int maximumNumberOfObjectsToEmit;
    private int maximumNumberOfObjectsActive;

    private EmitterType emitterType;

    private float radius;
    private float speed;
    private PointF direction;

    private Context context;

    public EmitterNodeOpenGLImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean allowCollisionChanges() {
        return false;
    }

    @Override
    public float alphaMultiplier() {
        return 1.0f;
    }

    @Override
    public boolean collisionEnabled() {
        return false;
    }

    /**
     * Hook for audio on emission; does nothing here.
     */
    void createEmissionAudioNode() {

    }

    @Override
    public PointF direction() {
        return direction;
    }

    @Override
    public void draw(float[] projectionMatrix) {

        // Uses standard non-premultiplied alpha blending, so each sprite's alpha multiplier fades
        // it against whatever is behind it.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        for (EmittedObjectWrapper wrapper : emittedObjects) {
            wrapper.object.drawWithProjectionMatrix(projectionMatrix);
        }

    }

    void emitObject(String objectType) {
    }

    /**
     * Builds one sprite from the shared objectProperties map and adds it to the live list. image,
     * identifier and duration are required, and each missing one throws IllegalArgumentException;
     * every other key has a default. Numeric values are cast to Float, so a value stored as
     * another type throws ClassCastException.
     */
    void emitSprite() {

        String imageName = null, identifier;

        if (objectProperties.containsKey("image")) {
            imageName = (String) objectProperties.get("image");
        }
        if (imageName == null || imageName.isEmpty()) {
            throw new IllegalArgumentException("Invalid imageName for emitted object");
        }

        identifier = null;

        if (objectProperties.containsKey("identifier")) {
            identifier = (String) objectProperties.get("identifier");
        }
        if (identifier == null || identifier.isEmpty()) {
            throw new IllegalArgumentException("Invalid identifier for emitted object");
        }

        SpriteOpenGLImpl sprite = new SpriteOpenGLImpl(getContext(), identifier, imageName);

        if (sprite != null) {

            if (!objectProperties.containsKey("duration")) {

                throw new IllegalArgumentException("No duration specified for emitter object");

            } else {

                EmittedObjectWrapper wrapper = new EmittedObjectWrapper(this);
                wrapper.object = sprite;

                // Lifetime in seconds, compared against the wrapper's time in update.
                wrapper.duration = (Float) objectProperties.get("duration");

                float wdirectionX = 0f, wdirectionY = 0f;

                if (objectProperties.containsKey("directionX")) {
                    wdirectionX = (Float) objectProperties.get("directionX");
                }

                if (objectProperties.containsKey("directionY")) {
                    wdirectionY = (Float) objectProperties.get("directionY");
                }

                // The direction is stored as given and not normalised here, so speed is scaled by
                // its length; a perimeter emitter overwrites it below.
                wrapper.direction = new PointF(wdirectionX, wdirectionY);

                if (objectProperties.containsKey("speed")) {
                    wrapper.speed = (Float) objectProperties.get("speed");
                }

                // Scale defaults to 1 on each axis when the keys are absent.
                float wscalex = 1f, wscaley = 1f;

                if (objectProperties.containsKey("scaleX")) {
                    wscalex = (Float) objectProperties.get("scaleX");
                }

                if (objectProperties.containsKey("scaleY")) {
                    wscaley = (Float) objectProperties.get("scaleY");
                }

                wrapper.scale = new PointF(wscalex, wscaley);

                wrapper.rotateZ = 0f;
                wrapper.scaleFactor = 1f;
                wrapper.alphaMultiplier = 1f;
                wrapper.targetAlphaMultiplier = 1f;

                if (objectProperties.containsKey("rotateZ")) {
                    wrapper.rotateZ = (Float) objectProperties.get("rotateZ");
                }

                if (objectProperties.containsKey("scaleFactor")) {
                    wrapper.scaleFactor = (Float) objectProperties.get("scaleFactor");
                }

                if (objectProperties.containsKey("alphaMult")) {
                    wrapper.alphaMultiplier = (Float) objectProperties.get("alphaMult");
                }

                if (objectProperties.containsKey("targetAlphaMult")) {
                    wrapper.targetAlphaMultiplier = (Float) objectProperties.get("targetAlphaMult");
                }

                if (emitterType == EmitterType.ET_POINT) {
                    // Shares the emitter's PointF. updateSprite assigns a fresh PointF when it
                    // moves the object, so the emitter's own point is not changed by it.
                    wrapper.position = position;
                    // randomizes position within an area defined by a radius
                } else if (emitterType == EmitterType.ET_AREA) {

                    float angle = (float) (Math.random() * 360);
                    // Separate random factors per axis stretch the offset unevenly; with radius
                    // 10, an angle of 90 degrees and distanceX 0.5, offsetX is 1 * 0.5 * 10 = 5.
                    float distanceX = (float) Math.random();
                    float distanceY = (float) Math.random();

                    angle = (float) Math.toRadians(angle);

                    float offsetX = FloatMath.sin(angle);
                    float offsetY = FloatMath.cos(angle);

                    offsetX *= distanceX * radius;
                    offsetY *= distanceY * radius;

                    float wposx = offsetX + position.x;
                    float wposy = offsetY + position.y;

                    wrapper.position = new PointF(wposx, wposy);

                    // emits objects along the emitter radius/diameter
                } else if (emitterType == EmitterType.ET_PERIMETER) {

                    float angle = (float) (Math.random() * 360);

                    angle = (float) Math.toRadians(angle);

                    float offsetX = FloatMath.sin(angle);
                    float offsetY = FloatMath.cos(angle);

                    // Turns the sprite to follow its place on the circle; the angle is negated to
                    // match the sin/cos layout used for the offsets.
                    wrapper.rotation = new PointF(-angle, 0f);
                    // Unit vector pointing outward from the centre, so moving objects fly away
                    // from the ring; an angle of 0 gives (0, 1).
                    wrapper.direction = new PointF(offsetX, offsetY);

                    offsetX *= radius;
                    offsetY *= radius;

                    float wposx = offsetX + position.x;
                    float wposy = offsetY + position.y;

                    wrapper.position = new PointF(wposx, wposy);
                }

                // The matrix must be set before the first draw, since draw uses it even if
                // updateSprite never changes anything.
                wrapper.updateMatrix();
                // The starting alpha shows from the first frame; the fade only begins at 60% of life.
                wrapper.object.updateAlpha(wrapper.alphaMultiplier);

                emittedObjects.add(wrapper);

                createEmissionAudioNode();

                // Raising the total here lowers the measured rate in update, which is what ends
                // its emission loop.
                totalNumberOfObjectsEmitted++;
            }
        } // if
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean hitTest(PointF point) {
        return false;
    }

    @Override
    public boolean hitTest(PointF point, float tolerance) {
        return false;
    }

    @Override
    public void initialise(HashMap<String, Object> arguments) {

        OffersLog.d(LOG_TAG, "Emitter Initialisation Data: " + arguments, false);

        // These keys are required; a missing one yields null, and unboxing it into a float field
        // throws NullPointerException.
        this.duration = (Float) arguments.get("duration");
        this.position = (PointF) arguments.get("position");
        this.rotation = (PointF) arguments.get("rotation");
        this.scale = (PointF) arguments.get("scale");
        this.diameter = (Float) arguments.get("diameter");
        // Radius is kept as half the diameter and used to offset area and perimeter emissions.
        this.radius = this.diameter * 0.5f;

        this.time = 0.0f;
        this.totalNumberOfObjectsEmitted = 0;

        // Both caps default to 100 unless the arguments supply an Integer.
        maximumNumberOfObjectsToEmit = 100;

        if (arguments.containsKey("maximumNumberOfObjectsToEmit"))
            maximumNumberOfObjectsToEmit = (Integer) arguments.get("maximumNumberOfObjectsToEmit");

        maximumNumberOfObjectsActive = 100;

        if (arguments.containsKey("maximumNumberOfObjectsActive"))
            maximumNumberOfObjectsActive = (Integer) arguments.get("maximumNumberOfObjectsActive");

        this.numberOfObjectsToEmitPerSecond = (Float) arguments.get("numberOfObjectsToEmitPerSecond");

        this.emittedObjects = new ArrayList<EmittedObjectWrapper>(maximumNumberOfObjectsToEmit);

        this.emitterType = (EmitterType) arguments.get("type");

        // Template applied to every emitted object; emitSprite reads it on each emission.
        this.objectProperties = (HashMap<String, Object>) arguments.get("objectProperties");
    }

    @Override
    public PointF position() {
        return position;
    }

    @Override
    public void processMessage(HashMap<String, Object> message) {
        // Only duration can be changed by message; extending it resumes emission if update has not
        // yet removed the node.
        if (message.containsKey("duration")) {
            this.duration = (Float) message.get("duration");
        }
    }

    @Override
    public float radius() {
        return 0.0f;
    }

    @Override
    public void recreateAssets() {

        for (EmittedObjectWrapper wrapper : emittedObjects) {
            wrapper.recreateAssets();
        }
    }

    @Override
    public PointF rotation() {
        return rotation;
    }

    @Override
    public PointF scale() {
        return scale;
    }

    @Override
    public void setAllowCollisionChanges(boolean allow) {

    }

    @Override
    public void setAlphaMultiplier(float alpha) {
    }

    @Override
    public void setCollisionEnabled(boolean enabled) {
    }

    public void setDiameter(float diameter) {
        this.diameter = diameter;
        // Updates radius along with diameter so later emissions use the new size.
        this.radius = diameter * 0.5f;
    }

    @Override
    public void setDirection(PointF vector) {
        float x = vector.x, y = vector.y;

        float squareLength = x * x + y * y;
        if (squareLength > 0.0f) {

            float length = FloatMath.sqrt(squareLength);
            x /= length;
            y /= length;

            this.direction = new PointF(x, y);
        }
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setEmitterType(EmitterType emitterType) {
        this.emitterType = emitterType;
    }

    public void setMaximumNumberOfObjectsActive(int maximumNumberOfObjectsActive) {
        this.maximumNumberOfObjectsActive = maximumNumberOfObjectsActive;
    }

    public void setMaximumNumberOfObjectsToEmit(int maximumNumberOfObjectsToEmit) {
        this.maximumNumberOfObjectsToEmit = maximumNumberOfObjectsToEmit;
    }

    public void setNumberOfObjectsToEmitPerSecond(float numberOfObjectsToEmitPerSecond) {
        this.numberOfObjectsToEmitPerSecond = numberOfObjectsToEmitPerSecond;
    }

    @Override
    public void setPosition(PointF position) {
        this.position = position;
    }

    @Override
    public void setRotation(PointF rotation) {
        this.rotation = rotation;
    }

    @Override
    public void setScale(PointF scale) {
        this.scale = scale;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void shutdown() {
        // Releases each sprite's resources and empties the list; the wrapper's object is set to
        // null, so the list must be cleared before any further draw.
        for (EmittedObjectWrapper wrapper : emittedObjects) {

            wrapper.object.shutdown();
            wrapper.object = null;
        }
        emittedObjects.clear();
    }

    @Override
    public float speed() {
        return speed;
    }

    @Override
    public void update(double secondsSinceExecution, double secondsSinceLastDraw) {

        // Time accumulates across frames and is compared with duration to decide whether emission
        // continues.
        time += secondsSinceExecution;

        if (time < duration) {

            // Integer count divided by float seconds gives the average rate so far. With a target
            // of 10 per second and time 0.5 and nothing emitted yet, the loop emits until 5 / 0.5
            // reaches 10, which is five objects in one frame.
            float emissionRate = (totalNumberOfObjectsEmitted / time);

            // Emission also stops when the lifetime total or the live count reaches its cap, even
            // if the rate is still below target.
            while (emissionRate < numberOfObjectsToEmitPerSecond
                    && totalNumberOfObjectsEmitted < maximumNumberOfObjectsToEmit
                    && emittedObjects.size() < maximumNumberOfObjectsActive) {

                OffersLog.d(LOG_TAG, "Emission total: " + totalNumberOfObjectsEmitted, false);
                OffersLog.d(LOG_TAG, "Number of objects active: " + emittedObjects.size(), false);
                OffersLog.d(LOG_TAG, "Emitter emission rate: " + emissionRate, false);

                emitSprite();

                emissionRate = (totalNumberOfObjectsEmitted / time);
            }
        }

        // Expired objects are collected first and removed after the loop, because removing from an
        // ArrayList during a for-each loop throws ConcurrentModificationException.
        ArrayList<EmittedObjectWrapper> objectsToRemove = new ArrayList<EmittedObjectWrapper>(2);

        for (EmittedObjectWrapper wrapper : emittedObjects) {

            // Objects emitted earlier in this same call are aged by this frame's time too.
            wrapper.time += secondsSinceExecution;

            if (wrapper.time < wrapper.duration) {
                updateSprite(wrapper, secondsSinceExecution, secondsSinceLastDraw);
            } else {
                objectsToRemove.add(wrapper);
            }

        }

        for (EmittedObjectWrapper wrapper : objectsToRemove) {
            // The sprite is shut down before its wrapper leaves the list, so no expired object
            // keeps its resources.
            wrapper.object.shutdown();
            wrapper.object = null;
            emittedObjects.remove(wrapper);
        }

        // Self-removal happens only after emission has ended and every object has expired, so
        // visible particles are never cut off early.
        if (time >= duration && emittedObjects.size() == 0)
            Scenegraph.getInstance().removeNode(this);

    }

    /**
     * Advances one live object by a frame: it moves it along its direction, eases its alpha, grows
     * its scale and spins it, and rebuilds the matrix only when position, scale or rotation
     * changed.
     */
    void updateSprite(EmittedObjectWrapper wrapper, double secondsSinceLastExecution, double secondsSinceLastDraw) {

        boolean updateMatrix = false;

        if (wrapper.speed > 0) {

            // Moves by direction * speed * elapsed seconds; with direction (0, 1), speed 20 and
            // 0.1 s, y rises by 2.
            float spritex = wrapper.direction.x * wrapper.speed;
            float spritey = wrapper.direction.y * wrapper.speed;

            spritex *= (float) secondsSinceLastExecution;
            spritey *= (float) secondsSinceLastExecution;

            spritex += wrapper.position.x;
            spritey += wrapper.position.y;

            wrapper.position = new PointF(spritex, spritey);

            updateMatrix = true;
        }

        float timeProgress = (wrapper.time / wrapper.duration);
        float alphaDifference = wrapper.targetAlphaMultiplier - wrapper.alphaMultiplier;

        // Balance out the alpha multiplier using secondsSinceLastDraw
        if (timeProgress > 0.6f && Math.abs(alphaDifference) > 0.001f) {
            // The step grows with age and with the remaining gap. Going from alpha 1 to target 0
            // at 80% of life gives an amount of 0.15 * 0.8 * -1 = -0.12, times 0.016 s, so about
            // -0.0019 in that frame.
            float amount = 0.15f * timeProgress * alphaDifference;
            wrapper.alphaMultiplier += amount * (float) secondsSinceLastDraw;

            wrapper.object.updateAlpha(wrapper.alphaMultiplier);
        }

        if (wrapper.scaleFactor != 1) {

            // Moves the scale toward scale * scaleFactor by the elapsed fraction each frame, so
            // growth compounds. With scale 1, factor 2 and 0.5 s, the new scale is 1 + (2 - 1) *
            // 0.5 = 1.5.
            float spritex = wrapper.scale.x * wrapper.scaleFactor;
            float spritey = wrapper.scale.y * wrapper.scaleFactor;

            spritex -= wrapper.scale.x;
            spritey -= wrapper.scale.y;

            spritex *= (float) secondsSinceLastDraw;
            spritey *= (float) secondsSinceLastDraw;

            spritex += wrapper.scale.x;
            spritey += wrapper.scale.y;

            wrapper.scale = new PointF(spritex, spritey);
            updateMatrix = true;
        }

        if (wrapper.rotateZ != 0f) {
            // rotateZ is in radians per second and accumulates into rotation.x, which updateMatrix
            // converts to degrees.
            float rotatez = wrapper.rotateZ * (float) secondsSinceLastExecution;
            rotatez += wrapper.rotation.x;
            wrapper.rotation = new PointF(rotatez, wrapper.rotation.y);

            updateMatrix = true;
        }

        if (updateMatrix)
            wrapper.updateMatrix();
    }

    @Override
    public PointF velocity() {
        return new PointF(0f, 0f);
    }

}
