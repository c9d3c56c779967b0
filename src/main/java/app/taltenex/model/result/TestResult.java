package app.taltenex.model.result;

import app.taltenex.model.CellInfo2;

/**
 * Base model class for the result of a speedtest.
 */
public abstract class TestResult {

    /**
     * Cell state at test start; endCell holds the state at test end.
     */
    public CellInfo2 startCell;

    public CellInfo2 endCell;
}
