package LandeTor;

import java.util.ArrayList;

/**
 * The Changes found by a diff or merge, in buffer order.
 */
public class ConflictList extends ArrayList
{
}
