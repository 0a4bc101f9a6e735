/*
 * Runs the emulator with no activity to check two things: a queued cheat is written to RAM, and
 * that RAM value survives a save state. startedEmulator builds each instance in a fixed order:
 * activity, init, save path, then StartGame, so a nonempty path is set before the game starts. The
 * cheat goes through PlayerProfile's shared ListPhxCheatAction, and an emptied list is taken as
 * the sign it was applied.
 */
package com.calvotor.phoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.android.tv.tenfoot.ui.activities.GamePlayActivity;
import com.calvotor.tv.ui.utils.PhoenixCheat;
import com.calvotor.tv.ui.utils.PlayerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EmulatorTest {

    private static Emulator startedEmulator(String savePath) {
        Emulator emulator = new Emulator();
        emulator.SetActivity(null);
        emulator.InitEmulator();
        emulator.SetSavePath(savePath);
        emulator.StartGame(null);
        return emulator;
    }

    @Test
    public void cheatWritesRamThatSurvivesSaveAndLoad() throws Exception {
        // The game screen's class loads the three native engines.
        Class.forName(GamePlayActivity.class.getName());
        // SelectedROM is static, so it is set once before any emulator starts and all three in the
        // test share it.
        PhoenixMainActivity.SelectedROM = new ROMModel();
        PhoenixMainActivity.SelectedROM.ROMPath = "roms/Columns.bin";

        PhoenixCheat lives = new PhoenixCheat();
        lives.StageAddress = 0xFF0100;
        lives.StageValueTrigger = 0;
        lives.Address = 0xFF0200;
        lives.MinPossibleValue = 0;
        lives.MaxPossibleValue = 9;
        lives.ExtraValue = 5;
        PlayerProfile.Instance().ListPhxCheatAction.add(lives);

        Emulator first = startedEmulator("");
        // Polls up to 100 times at 20 ms, about two seconds, and stops early once the list is
        // empty.
        for (int i = 0; i < 100 && !PlayerProfile.Instance().ListPhxCheatAction.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(first.isGameStarted);
        assertTrue(PlayerProfile.Instance().ListPhxCheatAction.isEmpty());
        assertEquals(5, first.GetHighScoreJenesis(0xFF0200, true, false));

        // Each emulator is paused before the next one starts; this one is also paused before its
        // state is saved.
        first.SafePause();
        File state = new File(RuntimeEnvironment.getApplication().getFilesDir(), "slot.state");
        first.SaveGame(state.getPath());
        assertTrue(state.length() > 0);

        // A new game starts from cleared RAM unless it is given the saved state.
        Emulator fresh = startedEmulator("");
        assertEquals(0, fresh.GetHighScoreJenesis(0xFF0200, true, false));
        fresh.SafePause();
        Emulator loaded = startedEmulator(state.getPath());
        assertEquals(5, loaded.GetHighScoreJenesis(0xFF0200, true, false));
        loaded.SafePause();
    }
}
