package ensdf;

/**
 * Only a field type in nds.config.NDSConfig; nothing here draws bands.
 */
public class Band {
}
