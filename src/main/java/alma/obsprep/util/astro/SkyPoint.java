package alma.obsprep.util.astro;

/**
 * A point on the sky: longitude (x) and latitude (y) in degrees.
 */
public class SkyPoint
{
    /**
     * Both values are set once at construction, so a SkyPoint never changes.
     */
    private final double x;
    private final double y;

    public SkyPoint(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }

    @Override
    public String toString()
    {
        return "(" + x + ", " + y + ")";
    }
}
