// Stand-in for screen.ScreenPresenter, a class of a renamed package that no served library holds, with only the task
// newhome.listeners.DeferredTask kind 10 runs. Nothing in the app creates one, and the stand-in has no screen to work on.
package screen;

public class ScreenPresenter {
    public void runTask() {
    }
}
