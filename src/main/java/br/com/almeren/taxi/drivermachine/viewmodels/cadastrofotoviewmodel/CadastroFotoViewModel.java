package br.com.almeren.taxi.drivermachine.viewmodels.cadastrofotoviewmodel;

import androidx.lifecycle.ViewModel;

/**
 * State of a photo step: whether it captures the driver's face (the camera is asked for its front
 * lens) or a document.
 */
public class CadastroFotoViewModel extends ViewModel {

    /**
     * False (a document) until the step sets it.
     */
    private boolean capturingProfile;

    public boolean isCapturingProfile() {
        return capturingProfile;
    }

    public void setIsCapturingProfile(boolean capturingProfile) {
        this.capturingProfile = capturingProfile;
    }
}
