// Stand-in for the native model library (WFModels) and the Lua library services behind it: an
// in-memory service. It records each model factory, model, sub-model, promise and event that the
// Java side creates or posts, and answers them through the areas listed in Areas, computing the
// data from LibraryState. Everything it sends reaches the Java peers posted to the main looper.
package nativecore;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adobe.revel.models.WFModel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class LibraryService {
    private static final String TAG = "LibraryService";

    private static LibraryState sState = new LibraryState();
    private static final HashMap<String, Area.Answer> sModelAnswers = new HashMap<>();
    private static final HashMap<String, Area.Answer> sPromiseAnswers = new HashMap<>();
    private static final HashMap<String, Area.Event> sEvents = new HashMap<>();
    private static final HashMap<String, Area.Event> sOpened = new HashMap<>();
    private static final HashMap<Long, String> sFactories = new HashMap<>();
    private static final HashMap<Long, ServiceModel> sOpenModels = new HashMap<>();
    private static long sNextId = 1;

    /** What the Java side did, in order: "create <selector> <args>", "event <selector>/<name> <args>", "close <selector>". */
    public static final List<String> log = new ArrayList<>();
    /** Selectors and events that no area answers. */
    public static final List<String> unanswered = new ArrayList<>();

    private LibraryService() {
    }

    public static LibraryState state() {
        return sState;
    }

    /** A fresh service, as when the native core starts: new state, the areas' selectors, no models. */
    static synchronized void reset() {
        sState = new LibraryState();
        sModelAnswers.clear();
        sPromiseAnswers.clear();
        sEvents.clear();
        sOpened.clear();
        sFactories.clear();
        sOpenModels.clear();
        log.clear();
        unanswered.clear();
        NativePointers.reset();
        for (Area area : Areas.all()) {
            addAll(sModelAnswers, area.mModels);
            addAll(sPromiseAnswers, area.mPromises);
            addAll(sEvents, area.mEvents);
            addAll(sOpened, area.mOpened);
        }
    }

    private static <T> void addAll(HashMap<String, T> to, HashMap<String, T> from) {
        for (String key : from.keySet()) {
            if (to.containsKey(key)) {
                throw new IllegalStateException("two areas register " + key);
            }
            to.put(key, from.get(key));
        }
    }

    static synchronized long createFactory(String clientIdentifier) {
        long id = sNextId++;
        sFactories.put(id, clientIdentifier);
        return id;
    }

    static synchronized void closeFactory(long factoryID) {
        sFactories.remove(factoryID);
    }

    static synchronized long createModel(WFModel peer, long factoryID, String selector, String encoder, Object[] args) {
        return open(new ServiceModel(sNextId++, peer, sFactories.get(factoryID), selector, encoder, args, null));
    }

    static synchronized long createSubModel(WFModel peer, long parentID, String selector, String encoder, Object[] args) {
        ServiceModel parent = sOpenModels.get(parentID);
        String factory = parent != null ? parent.mFactory : null;
        return open(new ServiceModel(sNextId++, peer, factory, selector, encoder, args, parent));
    }

    private static long open(final ServiceModel model) {
        sOpenModels.put(model.mId, model);
        log.add("create " + model);
        if (!sModelAnswers.containsKey(model.mSelector) && !sPromiseAnswers.containsKey(model.mSelector)) {
            unanswered.add(model.mSelector);
            Log.w(TAG, "no area answers " + model);
        }
        final Area.Event opened = sOpened.get(model.mSelector);
        onMain(new Runnable() {
            @Override
            public void run() {
                answer(model);
                if (opened != null && !model.mClosed) {
                    opened.handle(model, model.mArgs);
                }
            }
        });
        return model.mId;
    }

    private static void answer(ServiceModel model) {
        if (model.mClosed) {
            return;
        }
        Area.Answer answer = sModelAnswers.get(model.mSelector);
        if (answer != null) {
            Object data = answer.data(model);
            if (data != null) {
                model.send(data);
            }
            return;
        }
        answer = sPromiseAnswers.get(model.mSelector);
        if (answer != null) {
            Object data = answer.data(model);
            if (data != ServiceModel.LATER) {
                if (!model.mFailed) {
                    model.send(data);
                }
                model.done();
            }
        }
    }

    static synchronized void postEvent(long modelID, final String name, final Object[] args) {
        final ServiceModel model = sOpenModels.get(modelID);
        String selector = model != null ? model.mSelector : "<closed>";
        log.add("event " + selector + "/" + name + " " + Arrays.deepToString(args));
        final Area.Event event = sEvents.get(selector + "/" + name);
        if (event == null) {
            unanswered.add(selector + "/" + name);
            Log.w(TAG, "no area takes event " + selector + "/" + name);
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                event.handle(model, args != null ? args : new Object[0]);
            }
        });
    }

    static synchronized void closeModel(long modelID) {
        ServiceModel model = sOpenModels.remove(modelID);
        if (model != null) {
            model.mClosed = true;
            log.add("close " + model);
        }
    }

    /** Sends fresh data to every open model with one of the selectors (call it after a state change). */
    public static synchronized void refresh(String... selectors) {
        for (ServiceModel model : openModels(selectors)) {
            final ServiceModel m = model;
            onMain(new Runnable() {
                @Override
                public void run() {
                    answer(m);
                }
            });
        }
    }

    /** The open models with one of the selectors, oldest first. */
    public static synchronized List<ServiceModel> openModels(String... selectors) {
        List<String> wanted = Arrays.asList(selectors);
        ArrayList<ServiceModel> models = new ArrayList<>();
        for (ServiceModel model : sOpenModels.values()) {
            if (wanted.contains(model.mSelector)) {
                models.add(model);
            }
        }
        models.sort((a, b) -> Long.compare(a.mId, b.mId));
        return models;
    }

    /**
     * Calls a Lua-facing method of a proxy object the Java side passed in an event (e.g.
     * "loginSucceeded_L"), on the main looper. The method gets a Lua state whose stack holds the
     * proxy at index 1 and luaArgs from index 2 on (read with WFLuaStateAdapter).
     */
    public static void callProxy(final Object proxy, final String method, final Object... luaArgs) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Object[] stack = new Object[luaArgs.length + 1];
                stack[0] = proxy;
                System.arraycopy(luaArgs, 0, stack, 1, luaArgs.length);
                long luaState = NativePointers.put(stack);
                try {
                    Method m = proxy.getClass().getMethod(method, long.class);
                    m.setAccessible(true);
                    m.invoke(proxy, luaState);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("proxy call " + method, e);
                } finally {
                    NativePointers.take(luaState);
                }
            }
        });
    }

    /** Posts work to the main looper. */
    public static void onMain(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
