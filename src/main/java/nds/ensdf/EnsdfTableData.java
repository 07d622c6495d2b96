package nds.ensdf;

/**
 * Only a field type in nds.config.NDSConfig; no tables are made in this program.
 */
public class EnsdfTableData {
}
