/*
 * Turns a task string into a navigation action and runs it through the account controller. The
 * action is chosen either by a tag the caller supplies or by the scheme prefix of the string. The
 * router is a lazily created singleton whose navigator is fetched once, when it is built.
 */
package com.app.controller.api;

import com.app.controller.ControllerFacade;
import com.app.controller.TaskController;
import com.app.model.RouterForm;

public class UrlRouter implements TaskController {

    private JsBridgeController navigator = null;

    private UrlRouter() {
        navigator = ControllerFacade.getAccountController();
    }

    public static UrlRouter getInstance() {
        // Built on the first call; later calls return the same object and navigator.
        if (instance == null) {
            instance = new UrlRouter();
        }
        return instance;
    }

    private void handleArgs(String[] args) {
        if (args == null) {
            return;
        }
        String cmd = args[0];
        RouterForm form = new RouterForm();
    }



    @Override
    public void reportTask(String task, String tag) {

        // tag must not be null, and a tag not listed here does nothing.
        if (tag.equals("browser")) {
            navigator.openLink(task);
        } else if (tag.equals("embed")) {
            navigator.openWebPage(task, true);
        } else if (tag.equals("down")) {
            navigator.login(task, "", "", false);
        }
    }

    @Override
    public void completeTask(String task) {

        if (task.startsWith("apk://")) {
            task = task.replace("apk://", "http://");
            navigator.login(task, "", "", false);
        } else if (task.startsWith("browser://")) {
            task = task.replace("browser://", "http://");
            navigator.openLink(task);
        } else if (task.startsWith("yf://")) {
            RouterForm form = new RouterForm();
            form.setUrl(task);
            ControllerFacade.getAccountController().sendRouterEvent(form);
        } else {
            // Any scheme not listed here falls through to openUrl unchanged.
            ControllerFacade.getAccountController().openUrl(task);
        }


    }

    public void parseArgsOne(String[] args) {
        String param1 = args[0];

        String param2 = "";
        if (args.length > 1) {
            param2 = args[1];
        }

    }

    public void parseArgsTwo(String[] args) {
        String param1 = args[0];

        String param2 = "";
        if (args.length > 1) {
            param2 = args[1];
        }

    }

    public void parseArgsThree(String[] args) {
        String param1 = args[0];

        String param2 = "";
        if (args.length > 1) {
            param2 = args[1];
        }

    }

    private static UrlRouter instance;

}
