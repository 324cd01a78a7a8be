// Stand-in for screen.ScreenLoader, a class of a renamed package that no served library holds, with only the task
// newhome.listeners.DeferredTask kind 11 runs. Nothing in the app creates one, and the stand-in has no screen to work on.
package screen;

public class ScreenLoader {
    public void runTask() {
    }
}
