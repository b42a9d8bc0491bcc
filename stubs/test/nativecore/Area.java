// Stand-in part: one feature area of the in-memory library service that stands in for the native
// model library and its Lua services. An area registers, in its constructor, the model, sub-model
// and promise selectors it answers and the events it takes; its answers are computed from
// LibraryState. Every area is listed in Areas.
package nativecore;

import java.util.HashMap;

public abstract class Area {
    /** Computes a model's or promise's data from the state (tables HashMap, arrays ArrayList, numbers Double, images Bitmap). */
    public interface Answer {
        Object data(ServiceModel model);
    }

    /** Takes an event posted to a model; args are the event's arguments. */
    public interface Event {
        void handle(ServiceModel model, Object[] args);
    }

    final HashMap<String, Answer> mModels = new HashMap<>();
    final HashMap<String, Answer> mPromises = new HashMap<>();
    final HashMap<String, Event> mEvents = new HashMap<>();
    final HashMap<String, Event> mOpened = new HashMap<>();

    /**
     * A model or sub-model: its data is sent when it is created and again on every
     * LibraryService.refresh of its selector. A null answer sends nothing.
     */
    protected final void model(String selector, Answer answer) {
        mModels.put(selector, answer);
    }

    /**
     * A promise (resolvePromiseModel): its data is sent once, then receiveDone. The answer may call
     * model.fail(error) instead, or return ServiceModel.LATER and call model.resolve(data) later.
     */
    protected final void promise(String selector, Answer answer) {
        mPromises.put(selector, answer);
    }

    /** An event posted to an open model with the given selector. */
    protected final void event(String modelSelector, String name, Event event) {
        mEvents.put(modelSelector + "/" + name, event);
    }

    /** Runs each time the app opens a model with the selector, after its first data; args are the model's arguments. */
    protected final void opened(String selector, Event event) {
        mOpened.put(selector, event);
    }

    protected static LibraryState state() {
        return LibraryService.state();
    }
}
