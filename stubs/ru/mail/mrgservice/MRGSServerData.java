// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: the delegate type that
// receives the data the SDK's servers send. No server answers here, so nothing calls it.
package ru.mail.mrgservice;

public class MRGSServerData {
    public interface MRGSServerDataDelegate {
        void loadServerDataDidFinished(MRGSMap params);

        void loadPromoBannersDidFinished(MRGSMap params);
    }
}
