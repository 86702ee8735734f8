package bios.report.hazelnut;

public class ResolveFunction extends Function {

	@Override
	protected void initialize(Context3 w, ReportContext e, DataSetResult t) {
		super.initialize(w, e, t);
		if (w != null) {
			w.getEvalState().setDynamic(true);
		}
	}

	@Override
	public Object calculate() {
		if (params.size() == 0) { 
			throw new EvalException(STRINGS[1]);
		}

		ExpressionParser param = (ExpressionParser) params.get(0);
		if (param == null) {
			throw new EvalException(STRINGS[0]);
		}

        Object value = ValueUtil.resolve(param.evaluate());

		if (value instanceof String) {
			return new ExpressionParser(parserContext, (String)value).evaluate();
		} else {
			throw new EvalException(STRINGS[0]);
        }
	}

	@Override
	protected boolean canOptimized(){
		return false;
	}

	private static final String[] STRINGS;

	static {
		String[] sources = { "", "" };
		String[] strings = new String[sources.length];
		for (int n = 0; n < sources.length; n++) {
			char[] chars = sources[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 22;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 102;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		STRINGS = strings;
	}
}
