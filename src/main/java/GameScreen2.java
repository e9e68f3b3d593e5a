/*
 * Drives the game's menu screens on top of BaseScreen, using layoutTable as one row of settings
 * per screen and switching screens by passing a row's first entry to enterState. handleCommand
 * applies the negative command codes: it changes fields of the shared Controller, Player, Records
 * and GameCanvas state, and many cases end by running case -6 (start a game) or case -68 (main
 * menu). paintState draws each screen's own content by paint id, drawItemList draws the row's list
 * widget, and drawHud draws the title and soft-key labels. Touch input is turned into
 * GameCanvas.keyState bits, which the key-handling code reads on a later pass. loadFonts must run
 * before any drawing that uses fonts 0 to 2, labelHeight or rowHeight.
 */
import javax.microedition.lcdui.Font;

public class GameScreen2
    extends BaseScreen
    implements GameData
{
    /**
     * Each row describes one screen, and its first entry is the id enterState receives. Index 2
     * holds the title text id, 3 the left label, 4 the confirm command, 5 the right label, 6 the
     * back or cancel value, 8 the item count and 9 the list style that drawItemList switches on.
     * From index 11 the items come in triples: a text id, then a negative code of the kind
     * handleCommand switches on or another row's first entry, then a setting index that is -1 when
     * the item has none. Rows are edited at runtime by case -60 and by the show helpers.
     */
    public static final int[][] layoutTable = {
        {
            1, 0, 14, 5, 0, 0, 0, 0, 6, 7, 
            1, 154, 25, 0, 156, 46, 0, 16, 4, 0, 
            15, 2, 0, 35, 3, 0, 4, -23, 0,
        }, {
            83, 1, 14, 5, 0, 0, 0, 59, 6, 7, 
            1, 196, 84, 0, 186, -66, 0, 16, 4, 0, 
            15, 2, 0, 35, 3, 0, 4, -23, 0,
        }, {
            86, 1, 14, 5, 0, 0, 0, 59, 7, 7, 
            1, 199, -81, 0, 196, 84, 0, 186, -66, 0, 
            16, 4, 0, 15, 2, 0, 35, 3, 0, 4, 
            -23, 0,
        }, {
            89, 1, 14, 5, 0, 0, 0, 59, 8, 7, 
            1, 154, 25, 0, 192, -80, 0, 227, -83, 0, 
            156, 46, 0, 16, 4, 0, 15, 2, 0, 35, 
            3, 0, 4, -23, 0,
        }, {
            82, 1, 14, 5, 0, 0, 0, 59, 7, 7, 
            1, 154, 25, 0, 192, -80, 0, 156, 46, 0, 
            16, 4, 0, 15, 2, 0, 35, 3, 0, 4, 
            -23, 0,
        }, {
            80, 5, 0, 0, 0, 3, 82, 60, 0, 7, 
            1,
        }, {
            81, 5, 197, 201, -81, 14, -68, 61, 0, 7, 
            1,
        }, {
            87, 5, 197, 201, -81, 4, -22, 61, 0, 7, 
            1,
        }, {
            84, 5, 197, 204, -82, 3, -68, 62, 0, 7, 
            1,
        }, {
            25, 0, 154, 5, 0, 3, -68, 0, 3, 7, 
            1, 186, -66, 0, 153, -3, 0, 155, -2, 0,
        }, {
            20, 0, 75, 5, 0, 3, 25, 10, 3, 5, 
            2, 71, -4, 0, 72, -4, 1, 73, -4, 2,
        }, {
            26, 0, 81, 5, 0, 3, 1, 0, 3, 5, 
            2, 23, -65, 0, 24, -65, 1, 25, -65, 2,
        }, {
            27, 0, 154, 5, -90, 3, 1, 0, 3, 5, 
            2, 23, -90, 0, 24, -90, 1, 25, -90, 2,
        }, {
            29, 0, 81, 5, 0, 3, 25, 33, 4, 5, 
            2, 77, -8, 0, 78, -8, 1, 79, -8, 2, 
            80, -8, 3,
        }, {
            30, 0, 81, 5, 0, 3, 20, 33, 4, 5, 
            2, 77, -9, 0, 78, -9, 1, 79, -9, 2, 
            80, -9, 3,
        }, {
            50, 0, 13, 6, 0, 0, 0, 40, 0, 0, 
            1,
        }, {
            51, 0, 0, 154, -25, 3, -25, 41, 0, 0, 
            1,
        }, {
            42, 0, 17, 5, 0, 3, 25, 0, 2, 7, 
            1, 18, -7, -1, 74, 47, -1,
        }, {
            47, 5, 74, 5, 0, 3, 42, 51, 2, 5, 
            2, 2, 42, -1, 1, -42, -1,
        }, {
            49, 5, 76, 5, 0, 3, -7, 0, 2, 7, 
            1, 2, -7, -1, 1, -68, -1,
        }, {
            44, 1, 27, 5, 44, 157, -18, 32, 0, 0, 
            1,
        }, {
            45, 1, 156, 14, -68, 0, 0, 25, 0, 0, 
            1,
        }, {
            46, 0, 156, 0, 0, 3, -68, 26, 4, 5, 
            2, 153, -25, 0, 71, -25, 1, 72, -25, 2, 
            73, -25, 3,
        }, {
            2, 1, 15, 5, 0, 3, -68, 0, 3, 8, 
            1, 19, -30, 0, 20, -31, 1, 187, 58, -1,
        }, {
            58, 5, 187, 5, 0, 0, 0, 50, 2, 7, 
            1, 2, 2, -1, 1, -67, -1,
        }, {
            12, 5, 202, 5, 0, 0, 0, 50, 2, 7, 
            1, 2, 13, -1, 1, -70, -1,
        }, {
            4, 0, 16, 5, 0, 3, -68, 0, 4, 7, 
            1, 174, -60, -1, 44, -60, -1, 175, -60, -1, 
            176, -60, -1,
        }, {
            5, 0, 16, 0, 0, 3, 4, 3, 0, 0, 
            1,
        }, {
            3, 0, 35, 0, 0, 3, -68, 2, 0, 0, 
            1,
        }, {
            14, 5, 8, 5, 0, 0, 0, 0, 1, 7, 
            1, 9, -21, -1,
        }, {
            13, 5, 8, 5, 0, 0, 0, 0, 5, 8, 
            1, 9, -20, -1, 19, -30, 0, 20, -31, 1, 
            14, 11, -1, 4, -23, -1,
        }, {
            10, 5, 4, 5, 0, 0, 0, 50, 2, 7, 
            1, 2, -21, -1, 1, -22, -1,
        }, {
            11, 5, 14, 5, 0, 0, 0, 50, 2, 7, 
            1, 2, 13, -1, 1, -70, -1,
        },
    };

    /**
     * Cursor in the name-entry grid of drawHiscoreEntry. Values 0 to 35 pick letters of text 38,
     * 40 is the button drawn with text 39 and 41 the one drawn with text 40. Case -17 starts it at
     * 10.
     */
    private static int cursorIndex;
    /**
     * Set by case -7 and cleared by cases -42 and -3. Paint case 41 reads it to decide whether to
     * show the controller's lastLevel rather than levelChoice.
     */
    public static boolean continueCareer;

    /**
     * Set from the selected item in case -60; paint case 3 draws text 54 + helpTopic, so topics 0
     * to 3 show texts 54 to 57.
     */
    private static int helpTopic;

    public static int[] codeKeys = {
        49, 51, 55, 57
    };
    public static int codeLength = 4;
    /**
     * Sized from codeLength once, when the class initialises, so changing codeLength later does
     * not resize this array.
     */
    public static int[] codeEntered = new int[codeLength];
    
    public static int codeIndex = 0;
    private long lastTapTime;

    /**
     * Taken from the height of fonts[0] in loadFonts, and zero until then, so any layout computed
     * before fonts load uses 0.
     */
    private static int labelHeight = 0;
    /**
     * Taken from the height of fonts[1] in loadFonts; list rows in drawItemList step by rowHeight
     * + 10.
     */
    private static int rowHeight = 0;
    /**
     * Paint case 51 stores the bottom y of its wrapped text here, and drawItemList style 7 starts
     * its list one rowHeight below it while the state is 47.
     */
    private static int cursorY = 0;

    /**
     * Indexes 0 and 1 are the normal up and down arrows, 2 and 3 the pressed ones, as
     * drawArrowButtons uses them. Stays null until init runs.
     */
    private volatile Bitmap[] buttonImages;
    private static boolean skipPaint = false;
    /**
     * Paint case 32 clears it while the player name is empty, and drawHud then hides the right
     * soft-key label.
     */
    private static boolean showRightKey = true;
    /**
     * blinkOn flips at most once every 600 ms, using lastBlinkTime, so that texts 192 and 227
     * flash on states 82 and 89.
     */
    private static boolean blinkOn = false;
    private static long lastBlinkTime;
    /**
     * drawItemList style 5 sets it when the shown item is text 23, 24 or 25. drawHud then draws
     * the left label once and clears it, so it has to be set again on every frame.
     */
    private static boolean flashPending = false;
    /**
     * Scroll position passed to drawFit in drawTextBox style 0. Held keys change it at most once
     * per 150 ms, and the arrow buttons change it by one on each frame they are dragged.
     */
    public static int scrollOffset = 0;
    /**
     * Time of the last key-driven scroll step, used for the 150 ms throttle.
     */
    private static long lastScrollTime = 0L;

    public final void init()
{
        // The four arrow images load only once. Any Throwable is swallowed, so images that fail to
        // load leave null slots in the array.
        if(this.buttonImages == null) {
            this.buttonImages = new Bitmap[4];
            try {
                this.buttonImages[0] = Bitmap.load("/ta_up.png");
                this.buttonImages[1] = Bitmap.load("/ta_down.png");
                this.buttonImages[2] = Bitmap.load("/ta_up1.png");
                this.buttonImages[3] = Bitmap.load("/ta_down1.png");
            } catch(Throwable it) {}
        }
        // The shared soft-key icon loads only while it is still null; drawItemList draws it on
        // states 82 and 89 while a device message is shown.
        if(GameCanvas2.softKeyIcon == null) {
            try {
                GameCanvas2.softKeyIcon = Bitmap.load("/new.png");
                return;
            } catch(Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

  
    public final void setupScreen(GameCanvas canvas, int sides, int[][] table) {
        // The canvas, the given table and the constants 3 and 20 go to setupBase before the
        // palette is set.
        super.setupBase(canvas, 3, table, 20);
        // drawPromptAndInput uses palette 0 as its background, 1 for the prompt and 3 for the
        // soft-key labels; drawProgressBar uses 8 for the outline and 9 for the fill.
        BaseScreen.palette[0] = 16777215;
        BaseScreen.palette[1] = 0;
        BaseScreen.palette[2] = 0;
        BaseScreen.palette[8] = 14540253;
        BaseScreen.palette[9] = 5592575;
        BaseScreen.palette[3] = 0;
        // drawTextBlock starts text at textTop plus the scroll, and shows its down arrow once the
        // text reaches textBottom.
        FontRenderer.textTop = 100;
        FontRenderer.textBottom = 420;
        return;
    }

   
    public final void close() {
    	super.close();
    }

    public final void openMenu(int menu) {
        // When the state is already 10, 11, 13 or 14, nothing else happens; any other state
        // requests 13 and records the time of the request.
        switch(this.state()) {
        case 10: 
        case 11: 
        case 13: 
        case 14: {
            break;
        }
        default: {
            this.requestState(13);
            this.lastTapTime = System.currentTimeMillis();
        }
    }
        {
        	// Runs in every case, so a key press that opened or tried to open the menu is never
        	// handled a second time.
        	GameCanvas.keyState = 0;
        }
    }
    
    /**
     * Applies one menu command code. Several cases reuse others by calling themselves again: -6
     * loads and starts a game, -68 returns to the main menu. Codes that no case matches do
     * nothing.
     */
    public final void handleCommand(int command)
{
    	Controller session = GameGlobals.controller;
        int selected = BaseScreen.selected;
        switch(command) {
        // Takes the selected value from the list as the level choice and starts at once, with no
        // confirm screen.
        case -90: {
            session.levelChoice = BaseScreen.selectedValue(2);
            this.handleCommand(-6);
            break;
        }
    case -83:
    {
    	if(Device.canPlay()) {
        	Device.playSound();
    	}
    	break;
    }
    // Puts mode, game length, race state, level choice, level and hard mode back to zero and turns
    // off the tutorial before starting.
    case -82:
    {
        Player.tutorialMode = 0;
        session.mode = 0;
        session.gameLength = 0;
        session.raceState = 0;
        Player.resetRace();
        session.levelChoice = 0;
        session.level = 0;
        session.hardMode = 0;
        this.handleCommand(-6);
        break;
    }
    case -81:
    {
    	break;
    }
        case -80: { 
        	// Layout modes 1 and 2 stop GameFlow, switch to canvas state 13 and show text 7. Text
        	// 7 is converted to UTF-8 and decoded first; if that fails, reason stays null and is
        	// passed on as it is.
        	if(GameGlobals.layoutMode == 1 || GameGlobals.layoutMode == 2){
        		GameFlow.reset();
        		GameCanvas.setState(13);
        		String reason=null;
        		try {
					 reason= new String(toUtf8Bytes(AssetManager.texts[7].bytes()),"utf-8");
				} catch (Exception e) {
					 e.printStackTrace();
				}
        		Device.showMessage(reason, 0);
		    	break;
        	}
        	
        	// The first block always breaks for layout mode 2, so this block runs only for layout
        	// mode 3.
        	if(GameGlobals.layoutMode == 2 || GameGlobals.layoutMode == 3){
        		try{
					// A true result from platformRequest moves the canvas to state 1, and false
					// enters screen 82. Exceptions are printed and end the command.
					if(GameCanvas.midletRef.platformRequest(null) ){
						GameCanvas.setState(1);
					}else{
	            		this.enterState(82);
	            	}
				}catch(Exception e){
					e.printStackTrace();
					break;
				}
        	}
        	
        	break;
        }
        // Closes the pause panel and resumes play. Race state 0 goes straight to the main menu,
        // and race state 1 advances the controller first. Records are saved with errors ignored,
        // and only then does the canvas switch to state 15.
        case -70: {
        	GameCanvas2.panelShown = false;
            GameCanvas2.timer = 0L;
            GameCanvas.paused = false;
            GameCanvas.pausedState = 3;
            if(GameGlobals.controller.raceState == 0) {
                this.handleCommand(-68);
            }
            else if(GameGlobals.controller.raceState == 1) {
                session.advance();
                this.handleCommand(-68);
            }

            try {
                Records.save();
            }
            catch(Exception e) {
            }

            GameCanvas.setState(15);
            break;
        }
        case -68: {
            this.showMainMenu();
            break;
        }
        // Erases all saved progress: records, race time, level, hard mode and every tally entry.
        // Slot 0 is reset and the main menu is shown.
        case -67: {
            Records.clear();
            Player.raceTime = 0L;
            session.level = 0;
            session.hardMode = 0;
            int i = 0;
            while(i < BaseScreen.tallies.length) {
                BaseScreen.tallies[i] = 0;
                ++i;
            }

            try {
                session.setSlot(0);
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            this.handleCommand(-68);
            break;
        }
        // Starts the tutorial with tutorialMode 1 and gameLength 1 at level choice 0, hiding the
        // panel before case -6 loads the game.
        case -66: {
            Player.resetRace();
            GameCanvas2.panel.hide();
            Player.tutorialMode = 1;
            session.mode = 0;
            session.gameLength = 1;
            session.raceState = 0;
            session.levelChoice = 0;
            this.handleCommand(-6);
            break;
        }
        // Prepares a single race at the selected level and shows confirm screen 51 with title 154.
        // Confirming runs -6; cancelling returns to 20.
        case -65: {
            Player.tutorialMode = 0;
            session.mode = 0;
            session.gameLength = 1;
            session.raceState = 0;
            Player.resetRace();
            session.levelChoice = BaseScreen.selectedValue(2);
            this.showConfirm(51, 154, -6, 20);
            break;
        }
        // Remembers the topic, enters help screen 5, then writes that row's title. Selections 0 to
        // 3 map to texts 174, 44, 175 and 176, the same ids as the items of row 4, so the title
        // repeats the chosen entry. The write changes the static table, so it stays until the next
        // -60, and any other selection leaves the title as it was.
        case -60: {
            helpTopic = selected;
            this.enterState(5);
            if(selected == 0) {
                GameScreen2.layoutTable[BaseScreen.rowIndex][2] = 0xAE;
            }
            else if(selected == 1) {
                GameScreen2.layoutTable[BaseScreen.rowIndex][2] = 0x2C;
            }
            else if(selected == 2) {
                GameScreen2.layoutTable[BaseScreen.rowIndex][2] = 0xAF;
            }
            else if(selected == 3) {
                GameScreen2.layoutTable[BaseScreen.rowIndex][2] = 0xB0;
            }
            break;
        }
        // Abandons the saved career: the session goes inactive, slot 0 is reset and screen 29
        // opens for a new career.
        case -42: {
            session.setActive(false);
            Player.raceTime = 0L;
            try {
                session.setSlot(0);
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            Player.resetRace();
            continueCareer = false;
            this.goToScreen(29);
            break;
        }
        case -31: {
            // Switches sound setting 1 between 0 and 2. Turning it off stops GameFlow. Turning it
            // on restarts GameFlow unless the state is 13, the in-game menu. The change is saved
            // at once.
            GameGlobals.soundSettings[1] = ((GameGlobals.soundSettings[1]) == 0) ? 2 : 0;
            if(GameGlobals.soundSettings[1] == 0) {
                GameFlow.reset();
            }
            else if(this.state() != 13) {
                GameFlow.start(0, 1);
            }

            try {
                Records.save();
            }
            catch(Exception e) {
            }

            break;
        }
        // Switches sound setting 0 between 0 and 2 and saves; drawItemList style 8 shows text 30
        // or 31 from this value.
        case -30: {
            GameGlobals.soundSettings[0] = ((GameGlobals.soundSettings[0]) == 0) ? 2 : 0;
            if(this.state() == 13) {
                System.out.println("check here..");
            }

            try {
                Records.save();
            }
            catch(Exception e) {
            }

            break;
        }
        case -23: {
            this.requestState(10);
            break;
        }
        case -22: {
            GameCanvas.setState(1);
            break;
        }
        // Returns to canvas state 8 and rebuilds the canvas, clearing input so that the key which
        // chose this does not act again.
        case -21: {
            GameCanvas.setState(8);
            GameCanvas.pausedState = 3;
            this.resetInput();
            GameGlobals.canvas.rebuild();
            GameCanvas.keyState = 0;
            break;
        }
        case -20: {
            GameCanvas.setState(9);
            GameCanvas.pausedState = 3;
            // Only the 0x100 bit is cleared, so other held keys survive the switch to canvas state
            // 9.
            GameCanvas.keyState &= ~0x100;
            System.currentTimeMillis();
            break;
        }
        case -18: {
            // leave the name entry only once a name has been typed
            if(Records.isNameEmpty(session.playerName)) {
                break;
            }

            GameCanvas.keyState = 0;
            // Enters the score, then saves to slot 0 for race state 1 and to slot 1 otherwise,
            // before moving to screen 45.
            session.enterScore();
            try {
                if(GameGlobals.controller.raceState == 1) {
                    session.setSlot(0);
                }
                else {
                    session.setSlot(1);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            this.enterState(45);
            break;
        }
        case -17: {
            // Starting the grid cursor at 10 puts it on the second row of letters.
            cursorIndex = 10;
            this.enterState(44);
            GameCanvas.keyState = 0;
            break;
        }
        // Case -9 sets the mode and case -8 the driver. Either then starts directly at level 0,
        // through a confirm screen, or else offers a city list whose item count is level + 1, so
        // level 2 gives 3 cities.
        case -9: {
            session.levelChoice = 0;
            session.mode = (byte) BaseScreen.selectedValue(2);
            session.raceState = 0;
            if(session.level == 0) {
                this.showConfirm(51, 154, -6, 30);
                break;
            }

            this.showCityChoice(27, 30, session.level + 1);
            break;
        }
        case -8: {
            session.levelChoice = 0;
            session.careerDriver = (byte) BaseScreen.selectedValue(2);
            if(session.level == 0) {
                this.showConfirm(51, 154, -6, 29);
                break;
            }

            this.showCityChoice(27, 29, session.level + 1);
            break;
        }
        case -7: {
        	continueCareer = true;
            this.showConfirm(51, 154, -6, -68);
            break;
        }
        // Starts a game. GameFlow is stopped and memory is collected before the session prepares
        // itself. The last sound bank id must be set from bankTable[levelChoice] before
        // loadSoundBanks reads the array, and levelChoice has to be a valid index into bankTable.
        // Caches are cleared and the session is committed before canvas state 16.
        case -6: {
            GameFlow.reset();
            System.gc();
            Thread.yield();
            session.prepare();
            AssetManager.bankIds[AssetManager.bankIds.length - 1] = AssetManager.bankTable[session.levelChoice];
            GameCanvas2.loadSoundBanks(AssetManager.bankIds);
            GameCanvas2.clearTileCache();
            GameCanvas2.clearImageCache();
            session.commit();
            GameCanvas.setState(16);
            break;
        }
        case -5: {
            // Confirm screen whose cancel value is -7, which opens a further confirm screen.
            this.showConfirm(51, 154, -6, -7);
            break;
        }
        // The selected table picks the game length and the high-score table. The table index is
        // the selection plus GameGlobals.modeOn, so selection 1 with modeOn 3 uses table 4.
        case -4: {
            int table = BaseScreen.selectedValue(2);
            Records.tableIndex = (byte) table;
            Records.tableIndex = (byte)(Records.tableIndex + GameGlobals.modeOn);
            session.gameLength = (byte) table;
            this.goToScreen(30);
            break;
        }
        // Career entry point. A saved record with elapsed time above zero shows prompt 42. A
        // record without elapsed time, or no record at all, opens new-career screen 29; with no
        // record the session is also marked inactive.
        case -3: {
            Player.resetRace();
            session.raceState = 1;
            Records.tableIndex = 0;
            if(session.hasRecord()) {
                if(session.elapsed > 0L) {
                    this.enterState(42);
                    break;
                }

                continueCareer = false;
                this.goToScreen(29);
                break;
            }

            session.setActive(false);
            continueCareer = false;
            this.goToScreen(29);
            break;
        }
        case -2: {
            Player.resetRace();
            session.raceState = 0;
            this.enterState(20);
            break;
        }
        default: {
            break;
        }
        }
    }

    /**
     * Picks the main menu row by layout mode: 82 for mode 1, 89 for mode 2 and 1 for any other
     * mode.
     */
    private void showMainMenu() {
        if(GameGlobals.layoutMode == 1) {
            this.enterState(82);
        }
        else if(GameGlobals.layoutMode == 2) {
            this.enterState(89);
        }
        else {
            this.enterState(1);
        }
    }

    public final void openMainMenu() {
        this.showMainMenu();
    }

    public final void showPlayMenu() {
        this.enterState(25);
    }

    /**
     * Enters results screen 50, then rewrites the current row: the title, the next value in index
     * 4, left label 6, and no right label or back value.
     */
    public final void showResults(boolean success, int title, int next) {
        this.enterState(50);
        int[] row = BaseScreen.rows[BaseScreen.rowIndex];
        row[2] = title;
        new StringBuffer().append("setResultsScreen(true,").append(title).append(",").append(next).toString();
        row[4] = next;
        row[3] = 6;
        row[6] = 0;
        row[5] = 0;
    }

    /**
     * The fields are written after enterState, into whichever row BaseScreen.rowIndex names at
     * that point. Index 4 is the confirm command and index 6 the cancel value.
     */
    private void showConfirm(int screen, int title, int confirm, int cancel) {
        this.enterState(screen);
        int[] row = BaseScreen.rows[BaseScreen.rowIndex];
        row[2] = title;
        row[4] = confirm;
        row[6] = cancel;
    }

    /**
     * Sets the item count of the city list and the value used to go back from it.
     */
    private void showCityChoice(int screen, int back, int cityCount) {
        this.enterState(screen);
        int[] row = BaseScreen.rows[BaseScreen.rowIndex];
        row[8] = cityCount;
        row[6] = back;
    }

    /**
     * A non-negative value enters that screen and limits its list to 3 items, or 4 in hard mode,
     * so rows 29 and 30 show their fourth entry only in hard mode. A negative value is run as a
     * command.
     */
    private void goToScreen(int screen) {
        if(screen >= 0) {
            this.enterState(screen);
            BaseScreen.rows[BaseScreen.rowIndex][8] = GameGlobals.controller.hardMode == 1 ? 4 : 3;
            return;
        }

        this.handleCommand(screen);
    }

    /**
     * Fetches the top, middle and bottom background images. The middle height is then derived so
     * that the three fill the screen: a 480 screen with parts of 60 and 40 gets 380 for the
     * middle.
     */
    public final void loadBackground()
{
        BaseScreen.backgroundParts[0] = GameCanvas.assets.getImage(478635949958151L);
        BaseScreen.backgroundParts[1] = GameCanvas.assets.getImage(491946006861479L);
        BaseScreen.backgroundParts[2] = GameCanvas.assets.getImage(477697573175287L);
        int i = 0;
        while(i < BaseScreen.backgroundCount) {
            if(BaseScreen.backgroundParts[i] != null) {
                // A part that failed to load keeps its previous height value.
                BaseScreen.backgroundHeights[i] = BaseScreen.backgroundParts[i].image.getWidth();
            }

            ++i;
        }

        BaseScreen.backgroundHeights[1] = BaseScreen.screenHeight - (BaseScreen.backgroundHeights[0] + BaseScreen.backgroundHeights[2]);
    }

    /**
     * Draws the content that belongs only to one screen, chosen by paint id, with font 0 selected
     * by default. The font stack is pushed on entry and popped at the end, so each case may switch
     * fonts freely.
     */
    protected final void paintState(MirroredGraphics gfx, int paintId) {
        skipPaint = false;
        Records session = GameGlobals.controller;
        BaseScreen.pushFont();
        BaseScreen.selectFont(0);
        switch(paintId) {
        // Demo text drawn as a scrolling block that starts scrollY pixels below textTop.
        case 2: {
            int startY = FontRenderer.textTop + BaseScreen.scrollY;
            this.drawTextBlock(gfx, AssetManager.texts[AssetManager.demoIndex].bytes(), startY, 0);
            System.out.println(new StringBuffer().append("cGlobals.mDemo=").append(0).toString());
            break;
        }
        case 3: {
            int startY = FontRenderer.textTop + BaseScreen.scrollY;
            this.drawTextBlock(gfx, AssetManager.texts[54 + helpTopic].bytes(), startY, 0);
            break;
        }
        // Case 25 lists the current high-score table, and case 26 first points that table at the
        // selected list value. Each row draws a name and a seven-digit score from
        // formatScoreBytes.
        case 25: {
            for(int i = 0; i < GameGlobals.scoreRows; i++) {
                int y = i * GameGlobals.scoreRowHeight + GameGlobals.scoreTop;
                BaseScreen.fonts[1].draw(gfx, GameGlobals.scoreNameX, y, Records.scoreNames[Records.tableIndex][i].bytes());
                BaseScreen.fonts[1].draw(gfx, GameGlobals.scoreValueX, y, formatScoreBytes(Records.scoreValues[Records.tableIndex][i]));
            }
            break;
        }
        case 26: {
        	Records.tableIndex = (byte)BaseScreen.selectedValue(2);
            new StringBuffer().append("hisc table=").append(Records.tableIndex).toString();
            for(int i = 0; i < GameGlobals.scoreRows; i++) {
                int y = i * GameGlobals.scoreRowHeight + GameGlobals.scoreTop;
                BaseScreen.fonts[1].draw(gfx, GameGlobals.scoreNameX, y, Records.scoreNames[Records.tableIndex][i].bytes());
                BaseScreen.fonts[1].draw(gfx, GameGlobals.scoreValueX, y, formatScoreBytes(Records.scoreValues[Records.tableIndex][i]));
            }
            break;
        }
        // Name entry. A null name becomes an empty Text so the grid can append to it, and the name
        // is drawn after label 28 on a dark bar whose highlighted box fits the label width plus
        // 10.
        case 32: {
            if(session.playerName == null) {
                session.playerName = new Text("");
            }
            
            byte[] label = AssetManager.texts[28].bytes();
            byte[] name = session.playerName.bytes();
            int barY = 120;
            int barHeight = labelHeight + 3;
            int textX = BaseScreen.leftMargin();
            int labelWidth = BaseScreen.fonts[0].measure(label);
            // dark bar with the label box at its left end
            gfx.setColor(2105376);
            gfx.fillRect(0, barY, 640, barHeight + 1);
            gfx.setColor(11797048);
            gfx.fillRect(0, barY, labelWidth + 10, barHeight + 1);
            gfx.fillRect(labelWidth + 10, barY + 1, 1, barHeight - 1);
            gfx.fillRect(labelWidth + 11, barY + 2, 1, barHeight - 3);
            BaseScreen.fonts[0].draw(gfx, textX, barY + 1, label);
            BaseScreen.fonts[0].draw(gfx, textX + labelWidth + 12, barY + 1, name);
            if(Records.isNameEmpty(session.playerName)) {
                showRightKey = false;
            } else {
                showRightKey = true;
            }
            // Up to 18 characters may be entered.
            this.drawHiscoreEntry(gfx, false, 18, session.playerName);
            break;
        }
        // Shows one frame of a portrait strip, with the selected column shifted into a
        // portraitWidth-wide clip. Releasing a tap inside starts a 600 ms confirm.
        case 33: {
            int column = BaseScreen.selectedValue(2);
            Bitmap image = GameCanvas.assets.getImage(19684187064L);
            int x = 320 - GameGlobals.portraitWidth / 2;
            if(GameCanvas.draggedIn(x, 100, 102, 107)) {
                image = GameCanvas.assets.getImage(55233749967240L);
            }
            if(GameCanvas.releasedIn(x, 100, 102, 107)) {
                GameCanvas.tapTime = System.currentTimeMillis();
            }
            // blink the pressed image, then confirm after 600 ms
            if(GameCanvas.tapTime > 0L) {
                // After 600 ms a select press (0x100) is simulated and tapTime is set to -1 so
                // this fires once. Before that, the pressed image shows during the 0–199 and
                // 400–599 ms windows.
                if(System.currentTimeMillis() - GameCanvas.tapTime > 600L) {
                    GameCanvas.keyActive = 1;
                    GameCanvas.keyState = 256;
                    GameCanvas.tapTime = -1L;
                } else if((System.currentTimeMillis() - GameCanvas.tapTime) / 200L % 2L == 0L) {
                    image = GameCanvas.assets.getImage(55233749967240L);
                }
            }
            gfx.setClip(x, 100, GameGlobals.portraitWidth, GameGlobals.portraitHeight);
            gfx.drawImage(image, x - GameGlobals.portraitWidth * column, 100, MirroredGraphics.LEFT | MirroredGraphics.TOP);
            GameCanvas2.clipToScreen(gfx);
            break;
        }
        case 40: {
            this.drawScoreScreen(gfx);
            break;
        }
        // Shows city text 23 + city, so city 2 shows text 25. A restore slot above -1 takes
        // priority; otherwise a continued career with a saved record shows the last level played.
        case 41: {
            int city = GameGlobals.controller.levelChoice;
            if(Player.restoreSlot > -1) {
                city = Player.restoreSlot;
            }
            else if((GameGlobals.controller.raceState != 0) && (continueCareer) && (GameGlobals.controller.hasRecord())) {
                new StringBuffer().append("restore last level:prerace").append(GameGlobals.controller.lastLevel).toString();
                city = GameGlobals.controller.lastLevel;
            }
            BaseScreen.fonts[1].drawWrapped(gfx, BaseScreen.screenWidth, (BaseScreen.screenHeight) >> 1, AssetManager.texts[(city + 23)].bytes(), wrapWidths, 400, false);
            break;
        }
        case 50: {
            BaseScreen.fonts[0].drawCentered(gfx, BaseScreen.centerX, BaseScreen.backgroundHeights[0] + BaseScreen.lineSpacing() + labelHeight * 3 - 20, AssetManager.texts[12].bytes());
            break;
        }
        // The returned bottom y is saved in cursorY for the list drawn under this text.
        case 51: {
            cursorY = BaseScreen.fonts[0].drawWrapped(gfx, BaseScreen.screenWidth, BaseScreen.backgroundHeights[0] + (BaseScreen.lineSpacing() << 1) + labelHeight,
            AssetManager.texts[43].bytes(),
            wrapWidths, 
            400, 
            false);
            break;
        }
        case 60: {
            int startY = FontRenderer.textTop + BaseScreen.scrollY;
            this.drawTextBlock(gfx, AssetManager.texts[193].bytes(), startY, 0);
            break;
        }
        case 61: {
            BaseScreen.fonts[0].draw(gfx, BaseScreen.leftMargin(), 100, AssetManager.texts[194].bytes());
            BaseScreen.fonts[0].drawCenteredId(gfx, BaseScreen.leftMargin(), 100 + BaseScreen.fonts[0].height, 195);
            this.drawHud(gfx);
            break;
        }
        // The shadow is set only for these two lines and reset afterwards, because fonts[1] is
        // shared by every screen.
        case 62: {
            BaseScreen.fonts[1].shadow = 1;
            BaseScreen.fonts[1].drawCenteredId(gfx, BaseScreen.centerX, BaseScreen.centerY - 20, 194);
            BaseScreen.fonts[1].drawCenteredId(gfx, BaseScreen.centerX, BaseScreen.centerY, 198);
            BaseScreen.fonts[1].shadow = 0;
            this.drawHud(gfx);
            break;
        }
        default: {
        	break;
        }
    }

        // Font 1 is selected before the pop, for whatever drawing follows.
        BaseScreen.selectFont(1);
        BaseScreen.popFont();
    }

    /**
     * Turns big-endian 16-bit units into UTF-8. A unit from 1 to 0x7E becomes one byte; any other
     * unit becomes a two-byte sequence carrying 11 bits, so 0x00E9 becomes C3 A9 and zero becomes
     * C0 80. The input length must be even, or utf16[i+1] runs past the end.
     */
    private static final byte[] toUtf8Bytes(byte[] utf16){ 
        int utfCount = 0; 
        int unit; 
        byte[] buffer = new byte[utf16.length]; 
        for(int i = 0; i < utf16.length; i+=2) { 
            // Bytes are signed, so a low byte of 0x80 or more makes the sum negative and sends
            // that unit down the two-byte path.
            if(((unit = (utf16[i] << 8) + utf16[i+1]) < 0x7f) && (unit > 0)){ 
                buffer[utfCount++] = utf16[i+1]; 
            } 
            else{ 
                // Each unit yields at most two bytes, so the buffer, sized to the input, can never
                // overflow.
                buffer[utfCount+1] = (byte)(0x80 | utf16[i+1] & 0x3f); 
                buffer[utfCount] = (byte)(0xC0 |(utf16[i] << 2)&0x1C | (utf16[i+1]>> 6)&0x03); 
                utfCount+=2; 
            } 
        } 

        // The result is trimmed to the bytes actually written.
        byte[] utfBytes = new byte[utfCount]; 

        System.arraycopy(buffer, 0, utfBytes, 0, utfCount); 
        return utfBytes; 
    } 

    /**
     * Black screen with text block 58 and label 4 at the left item position.
     */
    public final void drawExitScreen(MirroredGraphics gfx) {
        gfx.setColor(0);
        gfx.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        BaseScreen.selectFont(0);
        this.drawTextBlock(gfx, AssetManager.texts[58].bytes(), FontRenderer.textTop + BaseScreen.scrollY, 0);
        BaseScreen.fonts[0].draw(gfx, this.itemX(4), this.itemY(), AssetManager.texts[4].bytes());
    }

    /**
     * Draws the current row's title (index 2), left label (index 3) and right label (index 5). A
     * label id of 0 means nothing is drawn.
     */
    protected final void drawHud(MirroredGraphics g)
{
    int[] row = BaseScreen.rows[BaseScreen.rowIndex];
    BaseScreen.pushFont();
    BaseScreen.selectFont(1);

    // Center banner (title text)
    int bannerTextId = row[2];
    if (bannerTextId != 0) {
        BaseScreen.fonts[BaseScreen.fontIndex].draw(
                g, BaseScreen.leftMargin(), (BaseScreen.bottomY >> 1) - (rowHeight >> 1) - 15, AssetManager.texts[bannerTextId].bytes());
    }
    BaseScreen.selectFont(0);

    // Left action label; some screens only show it while flashPending is set
    int leftLabelId = row[3];
    if (leftLabelId != 0) {
        // Rows with 33, 0, 50, 59 or 32 at index 7 show the left button disabled, and show the
        // label only on a frame where flashPending was set.
        if (BaseScreen.rows[BaseScreen.rowIndex][7] != 33 &&
             BaseScreen.rows[BaseScreen.rowIndex][7] != 0 &&
             BaseScreen.rows[BaseScreen.rowIndex][7] != 50 &&
             BaseScreen.rows[BaseScreen.rowIndex][7] != 59 &&
             BaseScreen.rows[BaseScreen.rowIndex][7] != 32) {
            GameCanvas.drawLeftButton(g, true);
            BaseScreen.fonts[BaseScreen.fontIndex].draw(
                    g, itemX(leftLabelId), itemY(), AssetManager.texts[leftLabelId].bytes());
        } else {
            GameCanvas.drawLeftButton(g, false);
            if (flashPending) {
                GameCanvas.drawLeftButton(g, true);
                BaseScreen.fonts[BaseScreen.fontIndex].draw(
                        g, itemX(leftLabelId), itemY(), AssetManager.texts[leftLabelId].bytes());
                flashPending = false;
            }
        }
    }

    // Right action label
    int rightLabelId = row[5];
    // The right label also needs showRightKey, which stays false while the player name is empty.
    if (rightLabelId != 0 && showRightKey) {
        GameCanvas.drawRightButton(g, true);
        BaseScreen.fonts[BaseScreen.fontIndex].draw(
                g, columnX(rightLabelId), itemY(), AssetManager.texts[rightLabelId].bytes());
    }

    BaseScreen.popFont();
}

    /**
     * Draws text made of 2-byte units, where '|' or a zero unit ends a line, so text after the
     * last terminator is never drawn. Each line is wrapped and drawn in turn, with y carried
     * forward. Afterwards up and down arrows are drawn and made touchable when the text runs past
     * textBottom or is already scrolled.
     */
    public final void drawTextBlock(MirroredGraphics gfx, byte[] bytes, int startY, int screenType) {
        int lineStart = 0;
        int maxWidth = 0;
        int lineCount = 0;
        for(int i = 0; i < bytes.length; i += 2) {
            byte ch = FontRenderer.toLowByte(FontRenderer.readUnit(bytes, i));
            // '|' or a zero character ends a line
            if(ch == 124 || ch == 0) {
                // The line passes through the inherited textBytes buffer, which must be at least
                // as long as the longest line, before it is copied into an array of exactly that
                // length.
                System.arraycopy(bytes, lineStart, textBytes, 0, i - lineStart);
                byte[] line = new byte[i - lineStart];
                System.arraycopy(textBytes, 0, line, 0, line.length);
                // Returns the y below the wrapped line, which becomes the start of the next line.
                startY = BaseScreen.fonts[BaseScreen.fontIndex].drawWrappedLines(gfx, BaseScreen.screenWidth, startY, line, wrapWidths, BaseScreen.screenWidth * 7 / 6, false, line.length);
                // Skips the 2-byte terminator.
                lineStart = i + 2;
                if(BaseScreen.fonts[BaseScreen.fontIndex].lastWidth > maxWidth) {
                    maxWidth = BaseScreen.fonts[BaseScreen.fontIndex].lastWidth;
                }
                lineCount++;
            }
        }

        // The font's lastWidth and lastLines are left set to the widest line and the number of
        // lines in the whole block.
        BaseScreen.fonts[BaseScreen.fontIndex].lastWidth = maxWidth;
        BaseScreen.fonts[BaseScreen.fontIndex].lastLines = lineCount;

        gfx.setColor(11797048);
        int arrowX = (BaseScreen.screenWidth >> 1) + 5;
        int arrowY = BaseScreen.screenHeight - 10;
        // Text reaching textBottom needs a down arrow. Pressing it simulates key bit 2 and the up
        // arrow simulates bit 1, so scrolling is handled by the same code as hardware keys.
        if(startY >= FontRenderer.textBottom) {
            if(GameCanvas.draggedIn(arrowX - 40, arrowY - 40, 60, 60)) {
                gfx.setColor(GameCanvas.fillColor);
            }

            if(GameCanvas.pressedIn(arrowX - 40, arrowY - 40, 60, 60)) {
                GameCanvas.keyState = 2;
                GameCanvas.keyActive = 1;
            }

            // Twenty horizontal lines, each wider than the last, draw a downward triangle.
            for(int i = 0; i < 20; i++) {
                gfx.drawLine(arrowX - 10 + i, arrowY - i, arrowX - 10 - i, arrowY - i);
            }

            gfx.setColor(11797048);
            BaseScreen.downArrow = true;
        }
        else {
            BaseScreen.downArrow = false;
        }

        // A negative scrollY means the block has moved up, so an up triangle is drawn near the
        // top.
        if(BaseScreen.scrollY < 0) {
            if(GameCanvas.draggedIn(arrowX - 40, 0, 60, 60)) {
                gfx.setColor(GameCanvas.fillColor);
            }

            if(GameCanvas.pressedIn(arrowX - 40, 0, 60, 60)) {
                GameCanvas.keyState = 1;
                GameCanvas.keyActive = 1;
            }

            for(int i = 0; i < 20; i++) {
                gfx.drawLine(arrowX - 10 + i, i + 40, arrowX - 10 - i, i + 40);
            }

            BaseScreen.upArrow = true;
            return;
        }

        BaseScreen.upArrow = false;
    }

    public final void drawMenuLoading(MirroredGraphics gfx, int percent) {
        gfx.setColor(16495654);
        gfx.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        BaseScreen.clearFonts(gfx);
        BaseScreen.selectFont(1);
        BaseScreen.fonts[BaseScreen.fontIndex].draw(gfx, BaseScreen.leftMargin(), BaseScreen.bottomY - 16, AssetManager.texts[7].bytes());
        BaseScreen.pushFont();
        BaseScreen.selectFont(1);
        BaseScreen.popFont();
        this.drawProgressBar(gfx, percent, true);
    }

    /**
     * Draws the loading bar outline and a fill proportional to percent. With a 640 screen and
     * leftMargin 0, barX is 160 and the bar is 320 wide, so 50 percent fills 160 pixels.
     */
    public final void drawProgressBar(MirroredGraphics gfx, int percent, boolean flag) {
        int barX = BaseScreen.leftMargin() + (BaseScreen.screenWidth / 4);
        int barY = BaseScreen.screenHeight - BaseScreen.lineSpacing() - 30;
        int barWidth = BaseScreen.screenWidth - barX - barX;
        gfx.setColor(BaseScreen.palette[8]);
        gfx.drawRect(barX - 1, barY, barWidth + 1, 4);
        gfx.setColor(BaseScreen.palette[9]);
        gfx.fillRect(barX, barY, barWidth * percent / 100, 3);
        // The bar is drawn even before fonts load; only the text part needs fonts.
        if(BaseScreen.fonts == null || BaseScreen.fonts[0] == null) {
            return;
        }

        if(flag) {
            BaseScreen.pushFont();
            BaseScreen.selectFont(0);
            gfx.setColor(0);
            BaseScreen.popFont();
        }
    }
    
    public final void drawProgress(MirroredGraphics gfx, int percent) {
        this.drawProgressBar(gfx, percent, true);
    }

    /**
     * Resets the shared frame counter; it always returns 1.
     */
    public static int resetCounter() {
        BaseScreen.frame = 0;
        return 1;
    }

    /**
     * Shows a prompt screen and reads the keys. The picture is redrawn only while GameCanvas.dirty
     * is set, but the keys are checked on every call. It returns 1 for select (0x10 or 0x100), 0
     * for bit 0x200, and -1 otherwise, and clears the key state when it returns 0 or 1.
     */
    public final int drawPromptAndInput(MirroredGraphics gfx, int keys) {
        int value = -1;
        if(GameCanvas.dirty) {
            Font plainFont = Font.getFont(64, 0, 8);
            plainFont.getHeight();
            gfx.setColor(BaseScreen.palette[0]);
            gfx.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
            int x = BaseScreen.centerX - 32;
            int y = BaseScreen.centerY - 20;
            gfx.setColor(12632256);
            gfx.fillRoundRect(x + 2, y + 2, 64, 64, 16, 16);
            gfx.setColor(0);
            gfx.fillRoundRect(x, y, 64, 64, 16, 16);
            gfx.setColor(16777215);
            gfx.fillRoundRect(x + 2, y + 2, 60, 60, 16, 16);
            // A shape of two discs and three bars is drawn in grey, then again in colour 2 pixels
            // up and left, which gives it a shadow.
            gfx.setColor(12632256);
            y += 2;
            gfx.fillArc(x + 12, y + 36, 16, 16, 0, 360);
            gfx.fillArc(x + 36, y + 32, 16, 16, 0, 360);
            gfx.fillRect(x + 24, y + 12, 4, 34);
            gfx.fillRect(x + 24, y + 12, 24, 4);
            gfx.fillRect(x + 48, y + 12, 4, 26);
            gfx.setColor(13310522);
            x -= 2;
            y -= 2;
            gfx.fillArc(x + 12, y + 36, 16, 16, 0, 360);
            gfx.fillArc(x + 36, y + 32, 16, 16, 0, 360);
            gfx.fillRect(x + 24, y + 12, 4, 34);
            gfx.fillRect(x + 24, y + 12, 24, 4);
            gfx.fillRect(x + 48, y + 12, 4, 26);
            y += 72;
            gfx.setFont(plainFont);
            gfx.setColor(BaseScreen.palette[1]);
            int textWidth = BaseScreen.fonts[2].measure(AssetManager.texts[218].bytes());
            BaseScreen.fonts[2].draw(gfx, (GameCanvas.getScreenWidth() - textWidth) >> 1, y, AssetManager.texts[218].bytes());
            GameCanvas.drawLeftButton(gfx, true);
            GameCanvas.drawRightButton(gfx, true);
            gfx.setColor(BaseScreen.palette[3]);
            textWidth = BaseScreen.fonts[2].measure(AssetManager.texts[1].bytes());
            // Labels are centred in the left soft-key zone (x 0, 185 wide) and the right one (x
            // 455, 191 wide), both in a 36-pixel strip at y 444. drawHiscoreEntry uses the same
            // right zone.
            BaseScreen.fonts[2].draw(gfx, (185 - textWidth) >> 1, 444 + ((36 - BaseScreen.fonts[2].height) >> 1) + 2, AssetManager.texts[1].bytes());
            textWidth = BaseScreen.fonts[2].measure(AssetManager.texts[2].bytes());
            BaseScreen.fonts[2].draw(gfx, 455 + ((191 - textWidth) >> 1), 444 + ((36 - BaseScreen.fonts[2].height) >> 1) + 2, AssetManager.texts[2].bytes());
        }
        if(((keys & 0x10) == 16)||((keys & 0x100) == 256)) {
            GameCanvas.keyState = 0;
            GameCanvas.keyActive = 0;
            value = 1;
            return value;
        }

        if((keys & 0x200) == 512) {
            GameCanvas.keyState = 0;
            GameCanvas.keyActive = 0;
            value = 0;
        }

        return value;
    }

    /**
     * Creates the three fonts with spacing 2 and stores the heights of fonts 0 and 1 for layout.
     * It must run before any paint code that uses fonts, labelHeight or rowHeight.
     */
    public final void loadFonts() {
        (BaseScreen.fonts = new FontRenderer[3])[0] = new FontRenderer();
        BaseScreen.fonts[0].setup(GameCanvas.assets.getResource(17512349362L), 15, 17, 0);
        BaseScreen.fonts[0].spacing = 2;
        BaseScreen.fonts[2] = new FontRenderer();
        BaseScreen.fonts[2].setup(GameCanvas.assets.getResource(27107598591778L), 15, 15, 0);
        BaseScreen.fonts[2].spacing = 2;
        BaseScreen.fonts[1] = new FontRenderer();
        BaseScreen.fonts[1].setup(GameCanvas.assets.getResource(54195603573762L), 20, 29, 0);
        BaseScreen.fonts[1].spacing = 2;
        labelHeight = BaseScreen.fonts[0].height;
        rowHeight = BaseScreen.fonts[1].height;
    }

    /**
     * Style 0 draws scrollable text at scrollOffset, with scroll arrows; any other style draws the
     * text once off to the side to measure it, then draws it centred vertically in the box.
     */
    public final void drawTextBox(MirroredGraphics gfx, int textIndex, int x, int y, int width, int height, int style)
{
    Text txt = AssetManager.texts[textIndex];
    GameCanvas2.clipToScreen(gfx);
    if (style == 0) {
        BaseScreen.fonts[2].drawFit(gfx, x, y, width, height, txt.bytes(), scrollOffset);
        // Right scrolls only while touch is enabled and left is not held. Left scrolls only above
        // 0, so the offset never goes negative from keys.
        if (FontRenderer.touchEnabled && Player.rightHeld && !Player.leftHeld
                && Math.abs(System.currentTimeMillis() - lastScrollTime) > 150L) {
            lastScrollTime = System.currentTimeMillis();
            scrollOffset++;
        }
        if (Player.leftHeld && !Player.rightHeld && scrollOffset > 0
                && Math.abs(System.currentTimeMillis() - lastScrollTime) > 150L) {
            lastScrollTime = System.currentTimeMillis();
            scrollOffset--;
        }
        // While Spawner's overlay is shown, the arrows sit 5 pixels lower.
        if (!Spawner.overlayShown) {
            drawArrowButtons(gfx, y + height, scrollOffset > 0, FontRenderer.touchEnabled);
            return;
        }
        drawArrowButtons(gfx, y + height + 5, scrollOffset > 0, FontRenderer.touchEnabled);
        return;
    }
    // Vertically center text
    int textBottom = BaseScreen.fonts[2].drawFit(gfx, 640, y, width, height, txt.bytes(), 0);
    // For a box 100 high whose text ends 60 below y, the offset is 20.
    int topOffset = (height - (textBottom - y)) >> 1;
    BaseScreen.fonts[2].drawFit(gfx, x, topOffset + y, width, height, txt.bytes(), 0);
}

    /**
     * Draws the up arrow 200 pixels above startY and the down arrow 10 below it, each with a
     * 160×160 touch area around the image. A drag moves scrollOffset by one step on each frame
     * without throttling and locks the gesture.
     */
    private void drawArrowButtons(MirroredGraphics gfx, int startY, boolean showUp, boolean showDown)
{
		int arrowX = (BaseScreen.screenWidth >> 1) - 16;
		if (showUp) {
			if (GameCanvas.draggedIn(arrowX - 80, startY - 180 - 20 - 80, 160, 160)) {
				gfx.drawImage(buttonImages[2], arrowX, startY - 180 - 20, MirroredGraphics.TOP | MirroredGraphics.LEFT);
				// The up arrow is drawn only while the offset is above 0, and a frame lowers it by
				// one at most, so it stops at 0.
				scrollOffset--;
				GameCanvas.gestureLocked = true;
			} else {
				gfx.drawImage(buttonImages[0], arrowX, startY - 180 - 20, MirroredGraphics.TOP | MirroredGraphics.LEFT);
			}
		}
		if (showDown) {
			if (GameCanvas.draggedIn(arrowX - 80, startY + 10 - 80, 160, 160)) {
				gfx.drawImage(buttonImages[3], arrowX, startY + 10, MirroredGraphics.TOP | MirroredGraphics.LEFT);
				scrollOffset++;
				GameCanvas.gestureLocked = true;
			} else {
				gfx.drawImage(buttonImages[1], arrowX, startY + 10, MirroredGraphics.TOP | MirroredGraphics.LEFT);
			}
		}
		// Releasing on the up arrow or dragging on the down arrow also locks the gesture.
		if (GameCanvas.releasedIn(arrowX - 80, startY - 180 - 20 - 80, 160, 160)
				|| GameCanvas.draggedIn(arrowX - 80, startY + 10 - 80, 160, 160)) {
			GameCanvas.gestureLocked = true;
		}
}

    /**
     * Draws a 10-column letter grid from text 38 and a row with two buttons, and maps touches and
     * key bits to the cursor. A select adds a letter or space, or deletes, within maxLength. Each
     * handled key bit zeroes keyState, so later checks in the same call see no key.
     */
    private final void drawHiscoreEntry(MirroredGraphics gfx, boolean type, int maxLength, Text name) {
        Text alphabet = AssetManager.texts[38];
        BaseScreen.pushFont();
        BaseScreen.selectFont(1);
        int gridY = 194;
        int width = 44;
        int height = rowHeight + 10;
        GameCanvas.switched = true;
        gfx.setColor(11797048);
        // The cursor box surrounds the space button (40), the delete button (41), or the letter
        // cell in row cursorIndex / 10 and column cursorIndex mod 10; for 23 that is row 2, column
        // 3.
        if(GameScreen2.cursorIndex == 40) {
            gfx.drawRect(109, gridY + (height + 3) *4, BaseScreen.fonts[BaseScreen.fontIndex].measure(AssetManager.texts[(39)].bytes()) + 4, height + 1 + 3);
        }else if(GameScreen2.cursorIndex == 41) {
            gfx.drawRect(115 + BaseScreen.fonts[BaseScreen.fontIndex].measure(AssetManager.texts[(39)].bytes()), gridY + (height + 3) *4,
                    BaseScreen.fonts[BaseScreen.fontIndex].measure(AssetManager.texts[(40)].bytes()) + 4, height + 1 + 3);
        }else {
            int cursorWidth = BaseScreen.fonts[BaseScreen.fontIndex].measure(alphabet.sub(cursorIndex, cursorIndex+1).bytes()) + 5;
            gfx.drawRect(114 + (cursorIndex - cursorIndex / 10 * 10) * width - 5, gridY + cursorIndex / 10 * (height + 3), cursorWidth, height + 1 + 3);
        }
        
        // Cells are 44 pixels wide, and rows are height + 3 pixels apart, starting at y 194.
        for(int i = 0; i < 10; i++) {
            BaseScreen.fonts[BaseScreen.fontIndex].draw(gfx, 112 + width *i, gridY + (height + 3) *0 +1, alphabet.sub(i, i+1).bytes());
            BaseScreen.fonts[BaseScreen.fontIndex].draw(gfx, 112 + width *i, gridY + (height + 3) *1 +1, alphabet.sub(i + 10, i + 11).bytes());
            BaseScreen.fonts[BaseScreen.fontIndex].draw(gfx, 112 + width *i, gridY + (height + 3) *2 +1, alphabet.sub(i + 20, i + 21).bytes());
            BaseScreen.fonts[BaseScreen.fontIndex].draw(gfx, 112 + width *i, gridY + (height + 3) *3 +1, alphabet.sub(i + 30, i + 31).bytes());
        }
        BaseScreen.fonts[BaseScreen.fontIndex].draw(gfx, 112,  gridY + (height + 3)*4 + 1,AssetManager.texts[(39)].bytes());
        BaseScreen.fonts[BaseScreen.fontIndex].draw(gfx, 112 + BaseScreen.fonts[BaseScreen.fontIndex].measure(AssetManager.texts[(39)].bytes()) + 6,
                   gridY + (height + 3) *4 + 1, AssetManager.texts[(40)].bytes());
        BaseScreen.popFont();
        
        // A drag in the upper area picks a cell from 44-pixel steps, giving 0 to 29. A drag in the
        // next strip gives 30 to 35. In the bottom strip, x below 190 picks the space button and
        // anything else picks delete.
        if(GameCanvas.draggedIn(112, 194, 430, 132)) {
            GameScreen2.cursorIndex = ((GameCanvas.dragX - 112)/ 44) + ((GameCanvas.dragY - 194)/ 44)*10;
        }
        else if(GameCanvas.draggedIn(112, 326, 254, 44)){
            GameScreen2.cursorIndex = 30 + (GameCanvas.dragX - 112)/ 44;
        }else if(GameCanvas.draggedIn(112, 370, 132, 44)){
            if(GameCanvas.dragX < 190){
                GameScreen2.cursorIndex = 40;
            }
            else{
                GameScreen2.cursorIndex = 41;
            }
        }
        
        // A release in any of the three areas acts as a select press (0x10).
        if(!GameCanvas.releasedIn(112, 194, 430, 132) && !GameCanvas.releasedIn(112, 326, 254, 44)) {
            if(GameCanvas.releasedIn(112, 370, 132, 44)){
                GameCanvas.keyState = 0x010;
            }
        }else{
            GameCanvas.keyState = 0x010;
        }
        
        // A release in the right soft-key zone clears switched.
        if(GameCanvas.releasedIn(455, 444, 185, 36)){
			GameCanvas.switched = false;
		}
        
        // On select, 40 appends one 2-byte space unit and letters append one character, both only
        // below maxLength. 41 deletes from the end of the name once its length is over 1.
        if((GameCanvas.keyState&0x010) == 0x010 || (GameCanvas.keyState&0x100) == 0x100) {
            if(GameScreen2.cursorIndex == 40) {
                if(name.length() < maxLength) {
                    byte[] spaceBytes = {0, 32};
                    name.append(new Text(spaceBytes, 0, 2));
                }
            }
            else if(GameScreen2.cursorIndex == 41) {
                if(name.length() > 1) {
                    name.delete(name.length() - 2, name.length() - 1);
                }
            }
            else if(name.length() < maxLength) {
                name.append(alphabet.sub(GameScreen2.cursorIndex, GameScreen2.cursorIndex +1));
            }
            GameCanvas.keyState = 0;
        }

        // Bit 8 moves right, up to 41 at most; moving right from 35 jumps to 40, which skips 36 to
        // 39.
        if((GameCanvas.keyState&0x08) == 0x08) {
            if(GameScreen2.cursorIndex < 41) {
                GameScreen2.cursorIndex = GameScreen2.cursorIndex + 1;
            }
            if(GameScreen2.cursorIndex == 36) {
                GameScreen2.cursorIndex = 40;
            }
            GameCanvas.keyState = 0;
        }
        // Bit 4 moves left; moving left from 40 lands on 35.
        if((GameCanvas.keyState&0x04) == 0x04) {
            if(GameScreen2.cursorIndex > 0) {
                GameScreen2.cursorIndex = GameScreen2.cursorIndex - 1;
            }
            if(GameScreen2.cursorIndex == 39) {
                GameScreen2.cursorIndex = 35;
            }
            GameCanvas.keyState = 0;
        }
        // Bit 2 moves down a row, and any result above 35 goes to the space button, so 27 becomes
        // 40.
        if((GameCanvas.keyState&0x02) == 0x02) {
            if(GameScreen2.cursorIndex < 40) {
                GameScreen2.cursorIndex = GameScreen2.cursorIndex + 10;
            }
            if(GameScreen2.cursorIndex > 35) {
                GameScreen2.cursorIndex = 40;
            }
            GameCanvas.keyState = 0;
        }
        // Bit 1 moves up a row only from 10 or more; from 41 it gives 31.
        if((GameCanvas.keyState&0x01) == 0x01) {
            if(GameScreen2.cursorIndex >= 10) {
                GameScreen2.cursorIndex = GameScreen2.cursorIndex - 10;
            }
            GameCanvas.keyState = 0;
        }
    }

    /**
     * Fills a copy of template text 173 with seven decimal digits, written from millions down to
     * units into the low byte of successive 2-byte units. Only the last seven digits appear, so
     * 12345678 shows 2345678 and 42 shows 0000042.
     */
    private static byte[] formatScoreBytes(int score) {
        Text template = AssetManager.texts[173];
        int commaPos = template.indexOf(',') - 1;
        int dotPos = template.indexOf('.') - 1;
        int spacePos = template.indexOf(' ') - 1;
        int dollarPos = template.indexOf('$') - 1;
        byte[] source = template.bytes();
        byte[] digits = new byte[source.length];
        System.arraycopy(source, 0, digits, 0, source.length);
        int pos = 0;
        // When the template starts with '$', the first unit is kept and digits begin at the
        // second.
        if(dollarPos == 0) {
            pos = 1;
        }
        int divisor = 1000000;
        for(int i = 0; i < 7; ++i) {
            // Digit n of the score is written as an ASCII digit; for 1234567 and divisor 1000,
            // this gives 4.
            digits[(pos << 1) + 1] = (byte)(score / divisor % 10 + 48);
            divisor /= 10;
            // skip over separator characters of the template
            if(++pos == commaPos || pos == dotPos || pos == spacePos) {
                pos++;
            }
        }
        return digits;
    }

    /**
     * Shows the final score, a rank message, any new table rank, unlock notices and a portrait
     * frame picked by Player.progress.
     */
    private final void drawScoreScreen(MirroredGraphics gfx) {
        int[] thresholds = {0, 100000, 200000, 300000, 400000, 500000, 600000, 750000};
        BaseScreen.fonts[1].draw(gfx, 70, 152, AssetManager.texts[168].bytes());
        byte[] scoreBytes = formatScoreBytes(Player.score);
        BaseScreen.fonts[1].draw(gfx, 70, 194, scoreBytes);

        // The rank is the last threshold that the score reaches: 420000 gives rank 4 and text 163.
        // A score below 0 keeps rank 0.
        int rank = 0;
        for(int i = 0; i < thresholds.length; i++) {
            if(Player.score >= thresholds[i]) {
                rank = i;
                // Reaching the top rank (750000 or more) with progress 2 in a race that is not
                // race state 0 unlocks hard mode. The hardMode check makes this happen only once,
                // even though it runs on every paint.
                if(GameGlobals.controller.raceState != 0 && Player.progress == 2 && rank == thresholds.length - 1
                        && GameGlobals.controller.hardMode == 0) {
                    Player.hardModeUnlocked = 1;
                    GameGlobals.controller.hardMode = 1;
                }
            }
        }

        BaseScreen.fonts[1].drawCentered(gfx, BaseScreen.screenWidth >> 1, 270, AssetManager.texts[158].bytes());
        BaseScreen.fonts[1].drawCentered(gfx, BaseScreen.screenWidth >> 1, 308, AssetManager.texts[(rank + 159)].bytes());
        int newRank = Records.newRankIndex();
        if(newRank > -1) {
            BaseScreen.fonts[1].drawCentered(gfx, BaseScreen.screenWidth >> 1, 358, AssetManager.texts[169].bytes());
            byte[] rankText = AssetManager.texts[(newRank + 170)].bytes();
            // A six-byte rank text whose low bytes are '1', '.', '0' is shown as a single '1'.
            if(rankText.length == 6 && rankText[1] == 49 && rankText[3] == 46 && rankText[5] == 48) {
                rankText = new byte[]{0, 49};
            }
            BaseScreen.fonts[1].drawCentered(gfx, BaseScreen.screenWidth >> 1, 396, rankText);
        }

        if(Player.hardModeUnlocked > 0) {
            BaseScreen.fonts[0].drawCentered(gfx, BaseScreen.screenWidth >> 1, 446, AssetManager.texts[190].bytes());
        }

        if(Player.cityUnlocked > 0) {
            BaseScreen.fonts[0].drawCentered(gfx, BaseScreen.screenWidth >> 1, 480, AssetManager.texts[191].bytes());
        }

        Bitmap image = GameCanvas.assets.getImage(19684187064L);
        gfx.setClip(440, 144, GameGlobals.portraitWidth, GameGlobals.portraitHeight);
        gfx.drawImage(image, 440 - GameGlobals.portraitWidth * Player.progress, 144, MirroredGraphics.LEFT | MirroredGraphics.TOP);
        GameCanvas2.clipToScreen(gfx);
    }

    /**
     * Draws the current row's list widget by style (index 9): 5 is a left and right selector, 6 is
     * arrows only, 7 and 8 are tappable vertical lists, 9 is a right-aligned list, and 10 draws
     * nothing. Item texts come from the triples that start at index 11.
     */
    protected final void drawItemList(MirroredGraphics gfx, int[] rowData)
{
    switch(rowData[9]) {
    // Shows only the selected item's text, centred, with arrows beside it.
    case 5: {
        int selectedId = rowData[11 + BaseScreen.selected * 3];
        BaseScreen.fonts[1].drawWrapped(gfx, BaseScreen.screenWidth, (BaseScreen.screenHeight) >> 1, AssetManager.texts[selectedId].bytes(), wrapWidths, 400, false);
        // Texts 23 to 25 are the items of rows 26 and 27, whose index 7 is 0, so drawHud would
        // otherwise keep their left label hidden.
        if(selectedId == 23 || selectedId == 24||selectedId ==25) {
            flashPending = true;
        }

        int width = BaseScreen.fonts[1].lastWidth;
        drawArrows(gfx, BaseScreen.centerX - (width >> 1), (BaseScreen.screenHeight >> 1) + 2, width);
        return;
    }
    // With centerX 320 the span is 350, starting at x 145.
    case 6: {
        int spanWidth = (BaseScreen.centerX + 30);
    	int startX = BaseScreen.centerX - (spanWidth >> 1);
        drawArrows(gfx, startX, 50, spanWidth);
        return;
    }
    case 7: {
        // Outside state 47 the list is centred in the middle background section.
        int listSpan = (rowHeight + 20) * rowData[8];
        int startY;
        if(BaseScreen.state() == 47) {
            startY = cursorY + rowHeight;
        }else{
            startY = BaseScreen.backgroundHeights[0] + (BaseScreen.backgroundHeights[1] - listSpan) / 2;
        }

        Bitmap selectedImage = GameCanvas.assets.getImage(103551553890744L);
        // A drag picks the item under the finger in rowHeight + 10 steps, so with rowHeight 29, a
        // point 100 pixels below the top is item 2. The old entry is marked 1 in picked and the
        // new one 2.
        if(GameCanvas.draggedIn(190, startY, 360, (rowHeight + 10) * rowData[8])) {
            int newSelected = (GameCanvas.dragY - startY) / (rowHeight + 10);
            BaseScreen.picked[BaseScreen.selected] = 1;
            BaseScreen.selected = newSelected;
            BaseScreen.picked[BaseScreen.selected] = 2;
            selectedImage = GameCanvas.assets.getImage(122163790159000L);
        }

        // As in paint case 33, a release starts a 600 ms blink, after which a select (0x10) is
        // simulated and index 10 of the current row is set to 3.
        if(GameCanvas.releasedIn(190, startY, 360, (rowHeight + 10) * rowData[8])) {
            GameCanvas.tapTime = System.currentTimeMillis();
        }

        // blink the tapped entry, then confirm it after 600 ms
        if(GameCanvas.tapTime > 0L) {
            if(System.currentTimeMillis() - GameCanvas.tapTime > 600L) {
                GameCanvas.keyState = 0x10;
                BaseScreen.rows[BaseScreen.rowIndex][10] = 3;
                GameCanvas.keyActive = 1;
                GameCanvas.tapTime = -1L;
            } else if ((System.currentTimeMillis() - GameCanvas.tapTime) / 200L % 2L == 0L) {
                selectedImage = GameCanvas.assets.getImage(122163790159000L);
            }
        }
        for(int index = 0; index < rowData[8]; index++) {
            if(index == BaseScreen.selected) {
                gfx.drawImage(selectedImage, BaseScreen.centerX - selectedImage.image.getHeight() / 2, startY, 0);
            }
            // On the main menus 82 and 89, texts 192 and 227 blink and the other items are drawn
            // steadily.
            if (BaseScreen.state() == 82 || BaseScreen.state() == 89) {
                if (rowData[11+index*3] == 192 || rowData[11+index*3] == 227) {
                    if (System.currentTimeMillis() - lastBlinkTime > 600L) {
                        blinkOn = !blinkOn;
                        lastBlinkTime = System.currentTimeMillis();
                    }
                    if (blinkOn) {
                        BaseScreen.fonts[1].drawCentered(gfx, BaseScreen.screenWidth >> 1, startY, AssetManager.texts[rowData[11+index*3]].bytes());
                    }
                } else {
                    BaseScreen.fonts[1].drawCentered(gfx, BaseScreen.screenWidth >> 1, startY, AssetManager.texts[rowData[11+index*3]].bytes());
                }
            } else {
                BaseScreen.fonts[1].drawCentered(gfx, BaseScreen.screenWidth >> 1, startY, AssetManager.texts[rowData[11+index*3]].bytes());
            }
            startY += rowHeight + 10;
        }
        // While a device message is shown on those menus, the soft-key icon is drawn and the
        // method returns.
        if (BaseScreen.state() == 82 || BaseScreen.state() == 89) {
            if (Device.isMessageShown()) {
                Device.drawIcon(gfx.getGraphics(), GameCanvas2.softKeyIcon.image, 325, 130, 0);
                return;
            }
        }
        break;
    }
    // Settings list using the same tap handling as style 7. The third value of each triple chooses
    // how the item is drawn.
    case 8: {
        int count = rowData[8];
        int listHeight = (rowHeight + 10) * count;
        int startY = BaseScreen.backgroundHeights[0] + (BaseScreen.backgroundHeights[1] - listHeight) / 2;
        Bitmap selectedImage = GameCanvas.assets.getImage(103551553890744L);
        if(GameCanvas.draggedIn(190, startY, 360, listHeight)) {
            int newSelected = (GameCanvas.dragY - startY) / (rowHeight + 10);
            BaseScreen.picked[BaseScreen.selected] = 1;
            BaseScreen.selected = newSelected;
            BaseScreen.picked[BaseScreen.selected] = 2;
            selectedImage = GameCanvas.assets.getImage(122163790159000L);
        }

        if(GameCanvas.releasedIn(190, startY, 360, listHeight)) {
            GameCanvas.tapTime = System.currentTimeMillis();
        }

        if(GameCanvas.tapTime > 0L) {
            if(System.currentTimeMillis() - GameCanvas.tapTime > 600L) {
                GameCanvas.keyState = 0x10;
                BaseScreen.rows[BaseScreen.rowIndex][10] = 3;
                GameCanvas.keyActive = 1;
                GameCanvas.tapTime = -1L;
            } else if ((System.currentTimeMillis() - GameCanvas.tapTime) / 200L % 2L == 0L) {
                selectedImage = GameCanvas.assets.getImage(122163790159000L);
            }
        }
        for(int index = 0; index < count; index++) {
            int setting = rowData[13 + index * 3];
            if(index == BaseScreen.selected) {
                gfx.drawImage(selectedImage, BaseScreen.centerX - (selectedImage.image.getHeight() >> 1), startY, 0);
            }

            // -1 draws a plain right-aligned label, as for menu links.
            if(setting == -1) {
                BaseScreen.fonts[1].drawRight(gfx, BaseScreen.screenWidth, startY, AssetManager.texts[rowData[11 + index*3]].bytes());
            }
            else if(setting != 0 && setting != 1) {
                BaseScreen.fonts[1].drawPair(gfx, BaseScreen.screenWidth + 2, startY, AssetManager.texts[rowData[11+index*3]].bytes(), AssetManager.texts[30 + GameGlobals.soundSettings[setting]].bytes());
            }
            else {
                // Settings 0 and 1 show text 30 when off and 31 otherwise, matching the toggles in
                // cases -30 and -31.
                int toggleText = (GameGlobals.soundSettings[setting] == 0) ? 30 : 31;
                BaseScreen.fonts[1].drawPair(gfx, BaseScreen.screenWidth + 2, startY, AssetManager.texts[rowData[11 + index*3]].bytes(), AssetManager.texts[toggleText].bytes());
            }

            startY += rowHeight + 10;
        }
        break;
    }
    // Items step only rowHeight + 1 here, and the marker image is drawn at the right edge beside
    // the selected item.
    case 9: {
        int startY = BaseScreen.backgroundHeights[0] + 5;
        for(int index = 0; index < rowData[8]; index++) {
            byte[] label = AssetManager.texts[rowData[11 + index*3]].bytes();
        	int width = BaseScreen.fonts[1].measure(label);
            int startX = BaseScreen.screenWidth - width - 2;
            BaseScreen.fonts[1].draw(gfx, startX, startY, label);
            if(index == BaseScreen.selected) {
                Bitmap image = GameCanvas.assets.getImage(103551553890744L);
                gfx.drawImage(image, BaseScreen.screenWidth - image.image.getHeight(), startY, 0);
            }

            startY += rowHeight + 1;
        }
        return;
    }
    case 10: {
        return;
    }
    default: {
        break;
    }
    }
}

    /**
     * Draws left and right selector arrows beside a span starting at x, width pixels wide. A
     * release on an arrow sets index 10 of the current row to 2 and simulates key 4 (left) or 8
     * (right). An arrow is hidden when there is nothing further that way.
     */
    private final void drawArrows(MirroredGraphics gfx, int x, int y, int width) {
        // left arrow, only when an earlier entry exists
        if(BaseScreen.selected != 0) {
            Bitmap image = GameCanvas.assets.getImage(679070632895655L);
            if(GameCanvas.draggedIn(x - image.image.getHeight() - 5, y, image.image.getHeight() + 5, image.image.getHeight())) {
                image = GameCanvas.assets.getImage(707148492216375L);
            }
            // The touch area is 5 pixels wider than the image and reaches out to the span's edge.
            if(GameCanvas.releasedIn(x - image.image.getHeight() - 5, y, image.image.getHeight() + 5, image.image.getHeight())) {
                BaseScreen.rows[BaseScreen.rowIndex][10] = 2;
                GameCanvas.keyActive = 1;
                GameCanvas.keyState = 4;
            }
            gfx.drawImage(image, x - image.image.getHeight() - 5, y, 0);
        }
        // right arrow, only when a later entry exists
        if(BaseScreen.selected < BaseScreen.rows[BaseScreen.rowIndex][8] - 1) {
            // The right arrow needs selected to be below the row's item count minus one.
            Bitmap image = GameCanvas.assets.getImage(692697313654567L);
            if(GameCanvas.draggedIn(x + width + 5, y, image.image.getHeight() + 5, image.image.getHeight())) {
                image = GameCanvas.assets.getImage(720456429364055L);
            }
            if(GameCanvas.releasedIn(x + width + 5, y, image.image.getHeight() + 5, image.image.getHeight())) {
                BaseScreen.rows[BaseScreen.rowIndex][10] = 2;
                GameCanvas.keyActive = 1;
                GameCanvas.keyState = 8;
            }
            gfx.drawImage(image, x + width + 5, y, 0);
        }
    }
}
