package com.norrovex.game.engine;

import com.norrovex.game.engine.callback.NativeCallbacks;
import com.norrovex.game.engine.central.EngineWorker;
import com.norrovex.game.engine.constant.BridgeMethod;
import com.norrovex.game.engine.model.BridgeCallResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 原生桥: carries the game's calls to the registered plug-ins' {@link BridgeMethod}s and their
 * answers back to the game.
 */
public class EngineBridge {

    /**
     * Keyed by bare method name: same-named methods of two plug-ins overwrite each other, and the
     * last one registered wins.
     */
    private final Map<String, Method> methods = new HashMap<>();

    private final Map<String, EngineWorker> workers = new HashMap<>();

    /**
     * Makes every {@link BridgeMethod} of the worker callable by its name.
     */
    public void register(EngineWorker worker) {
        // getMethods lists only public methods, inherited ones included, so a BridgeMethod must be
        // public; overloads share one key.
        for (Method method : worker.getClass().getMethods()) {
            if (method.isAnnotationPresent(BridgeMethod.class)) {
                methods.put(method.getName(), method);
                workers.put(method.getName(), worker);
            }
        }
    }

    /**
     * GameEngine.start calls this so a second start drops the workers and methods of the first.
     */
    void clear() {
        methods.clear();
        workers.clear();
    }

    /**
     * The game's call: runs the plug-in method of that name, which answers through
     * {@code callbackMethod}; an unknown method is answered with a failure.
     */
    public void callNative(String methodName, String callParams, String callbackMethod, NativeCallbacks callbacks) {
        Method method = methods.get(methodName);
        if (method == null) {
            nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildFail(String.format("未找到方法 [%s]", methodName)));
            return;
        }
        try {
            // Each bridge method must take (String, String, NativeCallbacks) in this order; the
            // worker is looked up under the same name as the method.
            method.invoke(workers.get(methodName), callParams, callbackMethod, callbacks);
        } catch (InvocationTargetException e) {
            // The plug-in's own exception is reported, not the reflective wrapper around it.
            nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildFail(String.valueOf(e.getCause())));
        } catch (IllegalAccessException e) {
            nativeCallGame(callbacks, callbackMethod, BridgeCallResult.buildFail(e));
        }
    }

    /**
     * Answers the game: the result goes to its callbacks as JSON, under the callback method name.
     */
    public void nativeCallGame(NativeCallbacks callbacks, String callbackMethod, BridgeCallResult result) {
        // With no callbacks there is nobody to answer, so the result is dropped.
        if (callbacks == null) {
            return;
        }
        callbacks.onNativeCallback(callbackMethod, result.toJson());
    }
}
