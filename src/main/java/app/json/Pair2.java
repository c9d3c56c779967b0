package app.json;

/**
 * Simple pair implementation
 */
public class Pair2<F, S>
{
	public final F first;
	public final S second;

	/**
	 * Constructor for a Pair.
	 *
	 * @param first the first object in the Pair
	 * @param second the second object in the pair
	 */
	public Pair2(F first, S second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Pair2)) {
			return false;
		}
		Pair2<?, ?> p = (Pair2<?, ?>) o;
		// This is a null-safe comparison of both members. Two pairs whose members are null on the
		// same sides are equal.
		return (p.first == null ? first == null : p.first.equals(first))
				&& (p.second == null ? second == null : p.second.equals(second));
	}

	@Override
	public int hashCode() {
		// XOR of both hashes matches equals, and a null member contributes 0.
		return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
	}

	@Override
	public String toString()
	{
		return "Pair{" + String.valueOf(first) + " " + String.valueOf(second) +
				"}";
	}
}
