[DC transfer characteristic]
{
   Npanes: 1
   {
      traces: 1 {34603011,0,"-I(Vp)"}
<X and Y scale>
   }
}
