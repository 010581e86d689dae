package unnamed;

/**
 * Reads a pay channel's answer of the form resultStatus={..};memo={..};result={..}.
 */
public final class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus="))
				resultStatus = part.substring(part.indexOf('{') + 1, part.lastIndexOf('}'));
		}
	}

	public final String getResultStatus() {
		return resultStatus;
	}
}
