import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;

/**
 * Runs a test class inside MicroEmulator, the way the game itself runs: the emulator starts
 * ActionMIDlet once, and the test class is loaded by the MIDlet's class loader, so it sees the
 * same GameScreen, resources and record stores as the running MIDlet.
 */
public class InEmulator extends BlockJUnit4ClassRunner {

    // JUnit's own classes stay with the test runner; everything else comes from the MIDlet's loader
    private static final String[] SHARED = { "org.junit.Test", "org.junit.Before", "org.junit.After",
            "org.junit.runner.RunWith", "org.microemu.MIDletBridge", "InEmulator" };

    private static ClassLoader midletLoader;

    public InEmulator(Class klass) throws InitializationError {
        super(load(klass));
    }

    private static synchronized Class load(Class klass) throws InitializationError {
        try {
            if (midletLoader == null) {
                String path = System.getProperty("midlet.path", "target/classes:target/test-classes");
                org.microemu.app.Headless.main(new String[] { "--quiet", "--rms", "memory", "--appclasspath", path, "ActionMIDlet" });
                Object midlet = null;
                for (int i = 0; i < 200 && midlet == null; i++) {
                    Thread.sleep(50);
                    midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
                }
                org.microemu.app.classloader.MIDletClassLoader loader =
                        (org.microemu.app.classloader.MIDletClassLoader) midlet.getClass().getClassLoader();
                for (int i = 0; i < SHARED.length; i++) {
                    loader.disableClassPreporcessing(SHARED[i]);
                }
                midletLoader = loader;
            }
            return midletLoader.loadClass(klass.getName());
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }
}
