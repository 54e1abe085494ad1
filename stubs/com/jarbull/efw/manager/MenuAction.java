/*
 * Small working replacement of the game framework the program was built on: the menu actions
 * that a Screen performs. SETCURRENTLEVEL moves ScoreBoards' current index; OPENMENU shows the
 * named menu screen in place of the display canvas.
 */
package com.jarbull.efw.manager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import unnamed.ScoreBoards;

public final class MenuAction implements CommandListener {
    private final String action;
    private final String arg;

    /** screen: the Screen that performs the action. */
    public MenuAction(Screen screen, String action, String arg) {
        this.action = action;
        this.arg = arg;
    }

    public void perform() {
        ScoreBoards boards = ScoreBoards.getInstance();
        if ("SETCURRENTLEVEL".equals(action)) {
            if ("next".equals(arg)) {
                boards.setCurrentIndex(boards.getCurrentIndex() + 1);
            } else {
                boards.setCurrentIndex(Integer.parseInt(arg));
            }
        } else if ("OPENMENU".equals(action)) {
            // youwinscreen, gameoverscreen or activationscreen
            Form menu = new Form(arg);
            menu.append("Best score: " + boards.getBoard(boards.getCurrentIndex()).getBest());
            menu.addCommand(new Command("Back", Command.BACK, 1));
            menu.setCommandListener(this);
            EMidlet.getInstance().canvas.showMenu(menu);
        }
    }

    /** Back: the display canvas again, with the level list. */
    public void commandAction(Command command, Displayable displayable) {
        ScoreBoards.getInstance().setCurrentIndex(0);
        EMidlet.getInstance().canvas.showSelf();
    }
}
