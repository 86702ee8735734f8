package bios.report.hazelnut;

public class FloorFunction extends Function
{

    private static final String messages[];

    static
    {
        String[] sA = new String[10];

        String s0 = "";
        char ac0[] = s0.toCharArray();
        int k0 = ac0.length;
        for (int l0 = 0; l0 < k0; l0++)
        {
            ac0[l0] = (char) (ac0[l0] ^ "B\u0002:<V".charAt(l0 % 5));
        }
        s0 = new String(ac0).intern();
        sA[0] = s0;

        String s1 = "";
        char ac1[] = s1.toCharArray();
        int k1 = ac1.length;
        for (int l1 = 0; l1 < k1; l1++)
        {
            ac1[l1] = (char) (ac1[l1] ^ "B\u0002:<V".charAt(l1 % 5));
        }
        s1 = new String(ac1).intern();
        sA[1] = s1;

        String s2 = "";
        char ac2[] = s2.toCharArray();
        int k2 = ac2.length;
        for (int l2 = 0; l2 < k2; l2++)
        {
            ac2[l2] = (char) (ac2[l2] ^ "B\u0002:<V".charAt(l2 % 5));
        }
        s2 = new String(ac2).intern();
        sA[2] = s2;

        String s3 = "";
        char ac3[] = s3.toCharArray();
        int k3 = ac3.length;
        for (int l3 = 0; l3 < k3; l3++)
        {
            ac3[l3] = (char) (ac3[l3] ^ "B\u0002:<V".charAt(l3 % 5));
        }
        s3 = new String(ac3).intern();
        sA[3] = s3;

        String s4 = "";
        char ac4[] = s4.toCharArray();
        int k4 = ac4.length;
        for (int l4 = 0; l4 < k4; l4++)
        {
            ac4[l4] = (char) (ac4[l4] ^ "B\u0002:<V".charAt(l4 % 5));
        }
        s4 = new String(ac4).intern();
        sA[4] = s4;

        String s5 = "";
        char ac5[] = s5.toCharArray();
        int k5 = ac5.length;
        for (int l5 = 0; l5 < k5; l5++)
        {
            ac5[l5] = (char) (ac5[l5] ^ "B\u0002:<V".charAt(l5 % 5));
        }
        s5 = new String(ac5).intern();
        sA[5] = s5;

        String s6 = "";
        char ac6[] = s6.toCharArray();
        int k6 = ac6.length;
        for (int l6 = 0; l6 < k6; l6++)
        {
            ac6[l6] = (char) (ac6[l6] ^ "B\u0002:<V".charAt(l6 % 5));
        }
        s6 = new String(ac6).intern();
        sA[6] = s6;

        String s7 = "";
        char ac7[] = s7.toCharArray();
        int k7 = ac7.length;
        for (int l7 = 0; l7 < k7; l7++)
        {
            ac7[l7] = (char) (ac7[l7] ^ "B\u0002:<V".charAt(l7 % 5));
        }
        s7 = new String(ac7).intern();
        sA[7] = s7;

        String s8 = "";
        char ac8[] = s8.toCharArray();
        int k8 = ac8.length;
        for (int l8 = 0; l8 < k8; l8++)
        {
            ac8[l8] = (char) (ac8[l8] ^ "B\u0002:<V".charAt(l8 % 5));
        }
        s8 = new String(ac8).intern();
        sA[8] = s8;

        String s9 = "";
        char ac9[] = s9.toCharArray();
        int k9 = ac9.length;
        for (int l9 = 0; l9 < k9; l9++)
        {
            ac9[l9] = (char) (ac9[l9] ^ "B\u0002:<V".charAt(l9 % 5));
        }
        s9 = new String(ac9).intern();
        sA[9] = s9;

        messages = sA;
    }

    @Override
    public Object calculate()
    {
        int i = arguments.size();

        if (i == 0)
        {
            throw new EvalException(messages[8]);
        }

        ExpressionParser argval = arguments.get(0);

        Object val = ValueUtil.unwrap(argval.evaluate());

        if (val == null)
        {
            return null;
        }

        if (!ValueUtil.isNumber(val))
        {
            throw new EvalException(messages[7]);
        }

        if (i == 1)
        {
            return new Double(Math.floor(ValueUtil.toDouble(val)));
        }

        ExpressionParser argdecim = arguments.get(1);

        Object decim = ValueUtil.unwrap(argdecim.evaluate());

        if (decim == null)
        {
            return null;
        }

        if (!(decim instanceof Integer))
        {
            throw new EvalException(messages[9]);
        }

        double factor = Math.pow(10.0, ((Integer) decim).intValue());

        return new Double(Math.floor(ValueUtil.toDouble(val) * factor) / factor);
    }

    @Override
    public String toText(final int locale)
    {
        int counter = FlowCounter.count;
        int arrsize = arguments.size();

        if (arrsize < 1)
        {
            throw new EvalException(messages[4]);
        }

        ExpressionParser argval = arguments.get(0);
        if (argval == null)
        {
            throw new EvalException(messages[3]);
        }

        ExpressionParser argdecim = null;
        if (arguments.size() > 1)
        {
            argdecim = arguments.get(1);
        }

        if (locale == 0)
        {
            return (new StringBuilder()).append(messages[6]).append(argval.formatResult(locale)).append(argdecim != null ? "" + argdecim.formatResult(locale) : "").append("").toString();
        }

        String result = (new StringBuilder()).append(messages[2]).append(argval.formatResult(locale)).append(argdecim == null ? messages[1] : messages[0] + argdecim.formatResult(locale) + messages[5]).append("").toString();
        if (FlowSwitch.enabled)
        {
            counter++;
            FlowCounter.count = counter;
        }
        return result;
    }
}
