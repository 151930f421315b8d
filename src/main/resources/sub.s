# a subroutine: a short wait, then back to the caller
51 10
12 5
15
