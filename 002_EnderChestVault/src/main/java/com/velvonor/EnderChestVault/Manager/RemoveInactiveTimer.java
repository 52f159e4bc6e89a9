/*
 * Runnable that, each time it runs, deletes the stored vaults of players inactive longer than the
 * configured time.
 */
package com.velvonor.EnderChestVault.Manager;

import com.velvonor.EnderChestVault.SaveFile.SaveFile;

public class RemoveInactiveTimer implements Runnable {
    private SaveFile file;
    public RemoveInactiveTimer(SaveFile file) {
        this.file = file;
    }
    @Override
    public void run() {
        file.forceDeleteInactiveChests();
    }
}
